/*
 * Runs the home screen of a kana study app. It loads saved options into the shared Settings
 * fields, seeds, updates or reads back the kana tables through LitePal, and sends each home button
 * to a study, review or manager screen. onCreate fixes the order of these steps. Views are bound
 * before preferences are read, because loadPreferences may recolor the buttons. migrateDatabase
 * compares the stored lastVersion with the installed version code to set needsUpgrade, and only
 * then does loadKanaData choose between seeding, updating and reading the rows. A settings dialog,
 * built on first use, writes its changes both to prefs and to Settings, and the options menu can
 * wipe both tables and reseed them.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;
import air.svran.wdg.SvranView;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

/**
 * Serves as the click listener for the nine home buttons bound in bindViews, so onClick dispatches
 * on the view id; controls inside the settings dialog use settingsClickListener instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three kana-mode buttons open SelectReviewActivity with mode 0, 1 and 2; applyTextColor
     * recolors these together with the other six home buttons.
     */
    private TextView kanaModeZeroButton;
    private TextView kanaModeOneButton;
    private TextView kanaModeTwoButton;
    private TextView maGeJiButton;
    private TextView soundButton;
    private TextView allKanaButton;
    private TextView aoYinButton;
    private TextView reviewButton;
    /**
     * These two boxes have no listener; their checked state is read only when sound or diction is
     * tapped and is passed on as the mode_err extra.
     */
    private CheckBox soundErrorCheckBox;
    private CheckBox dictionErrorCheckBox;
    /**
     * Set only by migrateDatabase, when the installed version code is above 25 and the stored
     * lastVersion is 25 or lower; loadKanaData then updates the stored rows from the seed list
     * instead of just reading them.
     */
    private boolean needsUpgrade = false;
    /**
     * Null until the first settings menu tap builds it; later taps show this same instance again.
     */
    private SvranView.LayoutDialog settingDialog;
    /**
     * These public view fields belong to the settings dialog and stay null until its bindView
     * assigns them, which is why applyTypeface and the dismiss listener test them before use.
     */
    public TextView volumeText;
    public SeekBar volumeSeekBar;
    public TextView paintSizeText;
    public SeekBar paintSizeSeekBar;
    public CheckBox volumeRawCheckBox;
    public CheckBox errorTipCheckBox;
    public CheckBox whatTipCheckBox;
    public CheckBox startInfoCheckBox;
    public CheckBox mainTextColorCheckBox;
    public CheckBox darkThemeCheckBox;
    public CheckBox studyNoShowCheckBox;
    public CheckBox showKanJiCheckBox;
    public EditText startTextEdit;
    public CardView volumeRootCard;
    public TextView typefaceSampleText;
    public TextView drawColorText;
    public Spinner typefaceSpinner;
    public Spinner iconSpinner;
    public TextView iconSampleText;
    /**
     * Fetched lazily by the theme switch and by changeAppIcon, then reused on later calls.
     */
    private PackageManager packageManager;
    private TextView dictionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // bindViews has to come before loadPreferences, because loadPreferences may call
        // applyTextColor, which writes to the button fields.
        bindViews();
        loadPreferences();
        // migrateDatabase reads lastVersion before onWindowFocusChanged overwrites it, so it sees
        // the version of the previous run; loadKanaData relies on the flags set by loadPreferences
        // and on needsUpgrade set here.
        migrateDatabase();
        loadKanaData();
        showStartInfo();
    }

    /**
     * Stores the running version code as lastVersion each time the window gains focus. Because
     * this happens after onCreate, the next cold start compares against the version that last ran.
     * If the package lookup fails, -1 is stored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            prefs.edit().putInt("lastVersion", getVersionCode()).apply();
        }
    }

    /**
     * The start text is shown only when the startInfo switch is on. If the text is empty, a prompt
     * is shown instead.
     */
    private void showStartInfo() {
        // The empty default means the text was never saved; only the settings dialog's dismiss
        // listener writes this key.
        String info = prefs.getString("startInfoText", "");
        if (Settings.startInfo) {
            if (isEmpty(info)) {
                showSuccess("你还没有在设置填启动激励语呢!\n" + getString(R.string.app_cr));
            } else {
                showSuccess(info);
            }
        }
    }

    /**
     * Settings fields are filled from the preference keys of the same meaning; studyNoShow comes
     * from studyDntShow. Keep these pairs in step with the writers in the settings dialog.
     */
    private void loadPreferences() {
        // firstStart defaults to true, so a fresh install with no key takes the seeding branch in
        // loadKanaData, which then writes false.
        Settings.firstStart = prefs.getBoolean("firstStart", true);
        Settings.aoYinLoaded = prefs.getBoolean("aoYinLoaded", false);
        // Volume is kept as a float percentage, 50 by default; the settings slider later stores
        // its integer progress under the same key.
        Settings.volumePercent = prefs.getFloat("volume", 50);
        Settings.errorTip = prefs.getBoolean("errorTip", true);
        Settings.startInfo = prefs.getBoolean("startInfo", false);
        Settings.whatTip = prefs.getBoolean("whatTip", false);
        Settings.studyNoShow = prefs.getBoolean("studyDntShow", true);
        Settings.showKanJi = prefs.getBoolean("showKanJi", false);
        Settings.drawWidth = prefs.getFloat("drawWidth", 5);
        // Stored widths above 10 are reset to 5 and written back, so a saved 12 becomes 5 both in
        // memory and in prefs; values of 10 and below, 0 included, are kept.
        if (Settings.drawWidth > 10) {
            Settings.drawWidth = 5;
            prefs.edit().putFloat("drawWidth", Settings.drawWidth).apply();
        }
        Settings.soundOrMark = prefs.getBoolean("SOUND_OR_MARK", false);
        Settings.mainTextColor = prefs.getBoolean("MAIN_TEXT_COLOR", false);
        // A value of 0 is the default and means no stroke color has been picked; the settings
        // dialog paints its swatch only for non-zero values.
        Settings.drawColor = prefs.getInt("DRAW_COLOR_INT", 0);
        // The saved button color is applied only while the toggle is on, falling back to
        // colorAccent if no color was ever picked; with the toggle off the buttons keep the color
        // from the layout.
        if (Settings.mainTextColor) {
            applyTextColor(prefs.getInt("MAIN_TEXT_COLOR_INT", ContextCompat.getColor(activity, R.color.colorAccent)));
        }
        // The default -1 matches no case in applyTypeface, so Settings.typeface is left untouched
        // when the key is missing; the dialog's spinner uses 0 for the same missing key.
        applyTypeface(prefs.getInt("typefaceInt", -1));
    }

    /**
     * Returns the installed package's versionCode, or -1 if the lookup throws
     * NameNotFoundException. Since -1 is neither above 25 nor equal to 8, migrateDatabase then
     * changes nothing.
     */
    private int getVersionCode() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Applies version-gated fixes based on the move from the stored lastVersion to the installed
     * version code. Example: lastVersion 25 with an installed 30 sets needsUpgrade, while
     * lastVersion 26 does not. A fresh install has lastVersion -1, so it also sets needsUpgrade on
     * any build above 25, but loadKanaData still seeds because firstStart is true.
     */
    private void migrateDatabase() {
        // 从25及以下版本升级时,假名数据需要刷新
        if (getVersionCode() > 25 && prefs.getInt("lastVersion", -1) <=
                25) {
            needsUpgrade = true;
        }
        // 版本8: 把きゃ的罗马音改为kya
        if (getVersionCode() == 8 && prefs.getInt("lastVersion", -1) < 8) {
            // This runs only when the installed code is exactly 8 and the previous run was older.
            // It sets the romanization column of the NiHongAY row with index 101 to kya. Any
            // exception is caught and reported with a message pointing to the manual refresh.
            try {
                ContentValues values = new ContentValues();
                values.put("loMaSound", "kya");
                // The where argument is passed as the string "101", built by appending an empty
                // string to the number.
                DataSupport.updateAll(NiHongAY.class, values, "index = ?", 101 + "");
            } catch (Exception e) {
                // The message is reported through showSuccess even though it describes a failure,
                // and execution simply continues.
                showSuccess("数据库更新失败,如果您在意 错误的坳音罗马音注音 \n" +
                        "\"きゃ\" 的罗马音 \"kay\",改为\"kya\"\n" +
                        "请手动刷新数据库,但是您做的易错标记会丢失.");
            }
        }
    }

    /**
     * Fills Settings.words with the base kana, indices 0 to 70, and Settings.otherWords with the
     * yoon, each list either by seeding the database, by updating stored rows from the seed, or by
     * reading the table back. The two halves depend on separate flags: firstStart with
     * needsUpgrade for the base kana, and aoYinLoaded for the yoon. The refresh menu sets both
     * flags so that both halves are seeded. Both flags are cleared in finally blocks, so a failed
     * seed is reported and not retried at the next launch.
     */
    private void loadKanaData() {
        if (Settings.firstStart || needsUpgrade) {
            // Each entry passes an index, the hiragana, the katakana, a romanization, a
            // comma-joined pair of source kanji, an mp3 file name and a Chinese memory tip. The
            // list is built only on the seed and update paths.
            List<NiHongA> niHongALis = new ArrayList<NiHongA>();
            niHongALis.add(new NiHongA(0, "あ", "ア", "a", "安,阿", "a1.mp3", "‘あ’看上去像是一个武术高手施展了一个扫堂腿，敌人肯定被扫得冷落花流水，啊的一声倒下去啦，所以读a。\n\n‘ア’片假名指示出了你发音的样子，嘴巴张开，舌头放到下面，a。"));
            niHongALis.add(new NiHongA(1, "い", "イ", "i", "以,伊", "i2.mp3", "‘い’通汉字‘以’，也念i，所以很好记的。\n\n‘イ’呢，我每次看到它就会想起汉字‘依’，也就记住了。"));
            niHongALis.add(new NiHongA(2, "う", "ウ", "u", "宇,宇", "u3.mp3", "‘う’表示你发音时的样子，上嘴唇倾斜，下巴朝上撅，就发出了u。\n\n‘ウ’代表一个人，左胳膊好好的，右胳膊给生生截掉一半，他疼啊，在55的哭呢。念u。"));
            niHongALis.add(new NiHongA(3, "え", "エ", "e", "衣,江", "e4.mp3", "‘え’通汉字‘衣’，读音稍微改变了一些，成了e。‘エ’可以看成大写的英文字母I，很自然就读出e音来了。"));
            niHongALis.add(new NiHongA(4, "お", "オ", "o", "於,於", "o5.mp3", "‘お’是一个人帽子被风吹走了，他急了，嗷嗷叫着去追帽子，所以读o。\n\n‘オ’片假名像是哈里波特穿上了一件魔法斗篷在空中飞翔，好爽啊，他激动的嗷嗷大叫。读o。"));
            niHongALis.add(new NiHongA(5, "か", "カ", "ka", "加,加", "ka6.mp3", "‘か’ 首先这是个力字，用力砍下一个小点来，比如是从木头身上，会不会“卡”的一声？来“ka”一个。\n\n‘カ’跟‘か’很接近，书写正规些而已，容易记，ka。"));
            niHongALis.add(new NiHongA(6, "き", "キ", "ki", "幾,幾", "ki7.mp3", "‘き’是一把刀子在刻东西，下面的就是被刀子斜着划了个口子，上面的自然是刀子了，两个横就是护手。刻就是ki了。\n\n‘キ’只剩下刀子了，但也是刻，ki。"));
            niHongALis.add(new NiHongA(7, "く", "ク", "ku", "久,久", "ku8.mp3", "‘く’很容易记，你把嘴的角度调整成‘く’的样子，是不是自然而然就发出了ku音呢？\n\n‘ク’是一只没有眼珠眼睛（是侧面图，片假名‘タ’是有眼珠的眼睛），为什么看不到眼珠呢？因为她在哭，念ku。"));
            niHongALis.add(new NiHongA(8, "け", "ケ", "ke", "計,介", "ke9.mp3", "’け’右边是一把刀，，左边是站成一排的人，要大开杀戒了，读ke。\n\n‘ケ’片假名是眼睛，但明显要比‘ク’大，因为眼睛因为极度惊恐而张开了，（眼珠呢？可能张太大掉了），读ke。"));
            niHongALis.add(new NiHongA(9, "こ", "コ", "ko", "己,己", "ko10.mp3", "‘こ’是一男一女并排躺下，拟度春宵，念ko。\n\n‘コ’是完事后在脚下盖一条被子睡觉。"));
            niHongALis.add(new NiHongA(10, "さ", "サ", "sa", "佐,散", "sa11.mp3", "‘さ’通‘杀’，仔细看的话，像一把匕首刺入了一个人的脖子，杀人啦，所以是sa。\n\n‘サ’也是在杀人，左边的一竖是一个人，右边的一竖是他手中的弓，那一横表示他在开弓放箭，还是杀人，读sa。"));
            niHongALis.add(new NiHongA(11, "し", "シ", "shi", "之,之", "si12.mp3", "‘し’这个平假名像是一只喝饮料的吸管，所以念xi。\n\n‘シ’这个片假名要跟后面那个‘ミ（mi）’结合起来记忆，合起来不就是米西吗。米西之前，眼儿眯着，嘴儿抿着，就是‘ミ’这个样子，开始米西了，瞪着眼，伸直了胳膊去抢，就成了‘シ’。"));
            niHongALis.add(new NiHongA(12, "す", "ス", "su", "寸,须", "su13.mp3", "’す’ 这个平假名看起来像挂在竹竿上的丝线，所以念si。\n\n’ス’呢，是晾晒完毕的丝线开始加工了，两股合为一股，所以也是si。(app作者提醒:其实,这个不是念[丝],而更像是轻声的[苏] su)"));
            niHongALis.add(new NiHongA(13, "せ", "セ", "se", "世,世", "se14.mp3", "‘せ’这个平假名是一只手在往口袋里面塞东西呢，念se。\n\n塞呀塞，塞进去了，好了，就成了‘セ’了。"));
            niHongALis.add(new NiHongA(14, "そ", "ソ", "so", "曾,曾", "so15.mp3", "‘そ’这个平假名，讲了一个女人不守妇道的故事，这个女人啊，很不像话，下面露着肚子，上面露出她尖尖的小奶，好不风骚，所以念so。\n\n‘ソ’这个片假名我是很犯难的，它跟后面的‘ン’很像，容易搞混，所以最好把它看做英文字母‘y’，因为‘そ’是比较骚的，所以你不得不对她yy啦。记住了，读so。"));
            niHongALis.add(new NiHongA(15, "た", "タ", "ta", "太,多", "ta16.mp3", "‘た’这个平假名通汉字‘他’，读ta。\n\n‘タ’呢，是一只眼睛，还有黑眼珠，你自己肯定不能从侧面看到你的眼睛啦，肯定是看他人的时候啦。所以这不是你的眼睛，是ta。"));
            niHongALis.add(new NiHongA(16, "ち", "チ", "chi", "知,千", "ti17.mp3", "‘ち’这个平假名很像是七，虽然下面多了一些零碎，但也是七，你把它看成七就成了，很好记，读音是qi。\n\n‘チ’看起来不像七了，倒像是千，没关系，千的发音也很像qi。"));
            niHongALis.add(new NiHongA(17, "つ", "ツ", "tsu", "川,川", "tu18.mp3", "‘つ’ 钩子怎么才能抓的住东西，当然要先刺进去。\n\n‘ツ’是你发音时的样子，两个鼻孔张开，嘴成一条缝，蛮形象的。"));
            niHongALis.add(new NiHongA(18, "て", "テ", "te", "天,天", "te19.mp3", "‘て’这个平假名引人注目的是下面那个半圆，像什么呢？像是孕妇的大肚子，看来是怀胎了，所以读te。\n\n‘テ’呢，说明这个人重男轻女，一开始生了个女孩，不满意，又要了第二胎，二表示是二胎，下面那个小东西说明生了个带把儿的，这下满意啦？记住读te。"));
            niHongALis.add(new NiHongA(19, "と", "ト", "to", "止,止", "to20.mp3", "‘と’是一个男人正跪在那里费力的脱裤子，所以读to。\n\n‘ト’呢，很明显，裤子脱掉了，男人还很没羞的站了起来，就成这个样子了。总之都是to。"));
            niHongALis.add(new NiHongA(20, "な", "ナ", "na", "奈,奈", "na21.mp3", "‘な’这个平假名有点像” 捺”,去掉“扌”，有点类似,所以这个假名就读na了。\n\n再看‘ナ’，这个片假名左看右看都少了点东西，要是再多个捺就好了，可惜了一个大字。少什么你就念什么就可以了，所以就念na了。"));
            niHongALis.add(new NiHongA(21, "に", "ニ", "ni", "仁,二", "ni22.mp3", "因为‘二’通汉字‘尔’，也就是你的意思，所以‘に’这个平假名看主体就是表示你，所以读ni。\n\n‘二’更明显了，广东话明显就是ni嘛。"));
            niHongALis.add(new NiHongA(22, "ぬ", "ヌ", "nu", "奴,奴", "nu23.mp3", "‘ぬ’通汉字‘奴’，非常好记，读nu。\n\n‘ヌ’呢，是对劳动中的奴隶的一只胳膊的特写，请注意看，胳膊上还带着手铐，唉，悲惨的奴隶。"));
            niHongALis.add(new NiHongA(23, "ね", "ネ", "ne", "祢,祢", "ne24.mp3", "‘ね’的左边是一个小孩，瘦小柔弱，右边是妈妈的乳房（下垂扁平而又大头），母亲在奶自己的孩子，是nai。\n\n‘ネ’呢，大家看，孩子已经长大了，成了顶天立地的男子汉了，他的母亲已经苍凉，mimi已经成为了干瘪的一点。一个感人的故事，关于nai的故事。"));
            niHongALis.add(new NiHongA(24, "の", "ノ", "no", "乃,乃", "no25.mp3", "‘の’ 这个是挠痒痒用的，左面一个把子，右面一个钩子，读音是no。‘ノ’ 用草棍也可以挠痒痒的。"));
            niHongALis.add(new NiHongA(25, "は", "ハ", "ha", "波,八", "ha26.mp3", "‘は’这个平假名左边是一个人在翩翩起舞，右边是站成一条线的围观的人，有人跳舞给大家看，大家当然高兴啦，每个人都笑哈哈。读ha。\n\nは是动作，ハ是形态，笑的时候两片胡子翘起来。"));
            niHongALis.add(new NiHongA(26, "ひ", "ヒ", "hi", "比,比", "hi27.mp3", "‘ひ’是一个人在微笑的笑脸，虽然有些夸张，但还是能看出是在：）来，笑的有点大，所以出声了，嘿嘿的笑，读hi。\n\n‘ヒ’呢是一把匕首，ひ是微笑，口蜜腹剑，日本人的哲学，微笑的另一个名字就是匕首。"));
            niHongALis.add(new NiHongA(27, "ふ", "フ", "fu", "不,不", "hu28.mp3", "‘ふ’充分展现了一个大丈夫的形象，就是上面的大头很小，下面的小头却很大，哈哈，好猛啊，是个大丈夫。读fu。\n\n‘フ’说明大丈夫在家里却没什么了不起，见了太太照样要第三下四，还要卑躬屈膝，好惨啊。‘フ’是大丈夫在向右下跪呢。"));
            niHongALis.add(new NiHongA(28, "へ", "ヘ", "he", "部,部", "he29.mp3", "‘へ’这个平假名让人想起了大海上的波涛，读he。\n\n片假名‘へ’与平假名极其相似，这个记起来就容易多了。"));
            niHongALis.add(new NiHongA(29, "ほ", "ホ", "ho", "保,保", "ho30.mp3", "‘ほ’呢，还是大家在看一个人在跳舞，不过这次舞者在头上顶了一个盘子跳，这可是真功夫，有水平，大家都给她叫好，所以你见了也要叫ho。\n\n过了一会儿，跳舞的姑娘旋转起来，裙子都像伞一样撑开了，成了‘ホ’，好精彩啊，你还不叫好？"));
            niHongALis.add(new NiHongA(30, "ま", "マ", "ma", "末,万", "ma31.mp3", "‘ま’通‘马’，是一个人骑在马背上的俯视图，读ma。\n\n‘マ’是‘马’的缩写，写完第一笔后，其余的缩成一个点，但还是个马。"));
            niHongALis.add(new NiHongA(31, "み", "ミ", "mi", "美,三", "mi32.mp3", "‘み’看仔细了，左边那个小圈，还有点下垂，圈上面一个十字，明显是一只手，在摸mimi嘛。\n\n‘ミ’这个片假名要跟前面那个‘シ（xi）’结合起来记忆，合起来不就是米西吗。米西之前，眼儿眯着，嘴儿抿着，就是‘ミ’这个样子，开始米西了，瞪着眼，伸直了胳膊去抢，就成了‘シ’。"));
            niHongALis.add(new NiHongA(32, "む", "ム", "mu", "武,牟", "mu33.mp3", "‘む’像一头牛，正在mu，mu叫着呢。\n\n‘ム’呢，是牟的一部分，二者联系起来的话，很容易记住。读mu。"));
            niHongALis.add(new NiHongA(33, "め", "メ", "me", "女,女", "me34.mp3", "‘め’很像‘女’字，而像是一把匕首，你想想用刀子逼迫一个女人还能干什么呢？当然是拿去让她卖啦，所以读me。\n\n(app作者表示,这个也不是那么好,其实可以联想汉字[没],对,没有女[め]盆友,‘メ’没有女盆友就是老师给你答案画了把叉叉扣了分,没考上好学校造成的.)"));
            niHongALis.add(new NiHongA(34, "も", "モ", "mo", "毛,毛", "mo35.mp3", "‘も’一眼看上去就像是汉字‘毛’，日本人为了不让别人说他一毛不拔，就狠狠心拔了一毛，成了现在这个样子，很好记，你看成毛就可以了。\n\n‘モ’写得更正规了一些，更像毛了，读音也是mo。"));
            niHongALis.add(new NiHongA(35, "や", "ヤ", "ya", "也,也", "ya36.mp3", "以前网上有个帖子，讨论用马桶大便的时候如何压水花的问题，日本人在这里给出了解释。你看‘や’，坐在马桶上，便便已经快落进去了，但是水花没有压好，溅出来了一点，好臭啊，没压好。\n\n而‘ヤ’就很棒，一点都没有水花，因为坐得靠前了嘛。这就是ya。"));
            niHongALis.add(new NiHongA(36, "ゆ", "ユ", "yu", "由,由", "yu38.mp3", "‘ゆ’在我看来就是一个幼女的‘幼’的草写，一看到它，就是yu了。\n\n‘ユ’呢，很明显是一只手，四指握拳，大拇指朝右，给你指方向呢。读yu。"));
            niHongALis.add(new NiHongA(37, "よ", "ヨ", "yo", "与,与", "yo40.mp3", "‘よ’这个假名我看了一眼就记住了，因为它的样子就像一把钥匙，读yo就很自然了。\n\n‘ヨ’呢，是所有假名里面含数字‘1（读yao）’最多的一个假名，横竖加起来有4个1，自然，由1组成的‘ヨ’也就读yo啦。"));
            niHongALis.add(new NiHongA(38, "ら", "ラ", "ra", "良,良", "ra41.mp3", "‘ら’这个假名相当好笑，你看那个人低着头蹲那儿在干什么呢？拉屎呗，那这个假名就是la了。\n\n‘ラ’也相当好记，拉完了，人走了，只剩下了马桶，而且马桶盖也盖上了，这个是拉完了的la。"));
            niHongALis.add(new NiHongA(39, "り", "リ", "ri", "利,利", "ri42.mp3", "‘り’也是一个容易记忆的假名，两个人立在哪儿，自然就是li了。\n\n‘リ’立得更直一些了，反正都是li。"));
            niHongALis.add(new NiHongA(40, "る", "ル", "ru", "留,流", "ru43.mp3", "‘る’表示的是发音时的口型，从上唇到门牙到舌头，舌头在发“lu”的时候，还打个卷呢。所以你看到‘る’这个假名，自然而然就把它读出来了。\n\n‘ル’ 这个是两片嘴唇，中间是气流通道，注意发这个音上唇上翘，下唇突出，很形象吧！"));
            niHongALis.add(new NiHongA(41, "れ", "レ", "re", "礼,礼", "re44.mp3", "‘れ’我看着像礼品的‘礼’，当有人提着礼品来了，你肯定会迫不及待地冲人家喊，来来来，所以见了礼，你就喊le就行了。\n\n刚才是别人拿着礼，现在这个‘レ’是你看到礼来了的表现，你仰着脖子，大喊，来——"));
            niHongALis.add(new NiHongA(42, "ろ", "ロ", "ro", "吕,吕", "ro45.mp3", "‘ろ’这个和る一样，不过发lo音时舌头是直的。\n\n ‘ロ’呢，是‘ろ’的一部分，自然就发lo音了。"));
            niHongALis.add(new NiHongA(43, "わ", "ワ", "wa", "和,和", "wa46.mp3", "这个假名念wa，一般人在惊讶的情况下才会哇的一声，这里也是这个样子。‘わ’表示一位亭亭玉立的少女，突然裙子被大风给卷起来了，你看了不替她着急吗？一急就wa的一声叫出来了。\n\n‘ワ’看上去是一张大张着的嘴，右边那一竖是一串黄鼻涕，快进到嘴里去啦。wa！"));
            niHongALis.add(new NiHongA(44, "を", "ヲ", "o", "遠,乎", "wo50.mp3", "‘を’这个假名呢，代表一种体位，肯定会嗷嗷叫。 \n\n‘ヲ’呢，另一种体位，好刺激。所以读o。(app作者表示,单身狗一枚,并不懂啥体位.)"));
            niHongALis.add(new NiHongA(45, "ん", "ン", "n", "无,尔", "n51.mp3", "‘ん’很像字母‘n’，只不过头上长了一些，你把它当成n就记住了。\n\n‘ン’呢，又是一个发音表情，上边一点表示鼻子，下面一画表示闭着的嘴，怎么样？你发n的时候是不是这个样子呢？这个假名轻读n。"));
            // From index 46 the voiced and semi-voiced kana carry only a comma in the kanji field
            // and share the same lead text in their tips.
            niHongALis.add(new NiHongA(46, "が", "ガ", "ga", ",", "ga1.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ka -> ga 开头不一样,就是kg,千克的缩写"));
            niHongALis.add(new NiHongA(47, "ぎ", "ギ", "gi", ",", "gi2.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ki -> gi 开头不一样,就是kg,千克的缩写"));
            niHongALis.add(new NiHongA(48, "ぐ", "グ", "gu", ",", "gu3.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ku -> gu 开头不一样,就是kg,千克的缩写"));
            niHongALis.add(new NiHongA(49, "げ", "ゲ", "ge", ",", "ge4.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ke -> ge 开头不一样,就是kg,千克的缩写"));
            niHongALis.add(new NiHongA(50, "ご", "ゴ", "go", ",", "go5.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ko -> go 开头不一样,就是kg,千克的缩写"));
            niHongALis.add(new NiHongA(51, "ざ", "ザ", "za", ",", "za6.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是sa -> za 开头不一样,就是sz,深圳的拼音首字母"));
            niHongALis.add(new NiHongA(52, "じ", "ジ", "ji", ",", "zi7.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是shi -> zhi 开头不一样,就是sz,深圳的拼音首字母"));
            niHongALis.add(new NiHongA(53, "ず", "ズ", "zu", ",", "zu8.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是su -> zu 开头不一样,就是sz,深圳的拼音首字母"));
            niHongALis.add(new NiHongA(54, "ぜ", "ゼ", "ze", ",", "ze9.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是se -> ze 开头不一样,就是sz,深圳的拼音首字母"));
            niHongALis.add(new NiHongA(55, "ぞ", "ゾ", "zo", ",", "zo10.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是so -> zo 开头不一样,就是sz,深圳的拼音首字母"));
            niHongALis.add(new NiHongA(56, "だ", "ダ", "da", ",", "da11.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ta -> da 开头不一样,就是td,泰迪的拼音首字母"));
            niHongALis.add(new NiHongA(57, "ぢ", "ヂ", "ji", ",", "di12.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加."));
            niHongALis.add(new NiHongA(58, "づ", "ヅ", "du", ",", "du13.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加."));
            niHongALis.add(new NiHongA(59, "で", "デ", "de", ",", "de14.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是te -> de 开头不一样,就是td,泰迪的拼音首字母"));
            niHongALis.add(new NiHongA(60, "ど", "ド", "do", ",", "do15.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是to -> do 开头不一样,就是td,泰迪的拼音首字母"));
            niHongALis.add(new NiHongA(61, "ば", "バ", "ba", ",", "ba16.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n"));
            niHongALis.add(new NiHongA(62, "び", "ビ", "bi", ",", "bi17.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n"));
            niHongALis.add(new NiHongA(63, "ぶ", "ブ", "bu", ",", "bu18.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n"));
            niHongALis.add(new NiHongA(64, "べ", "ベ", "be", ",", "be19.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n"));
            niHongALis.add(new NiHongA(65, "ぼ", "ボ", "bo", ",", "bo20.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n"));
            niHongALis.add(new NiHongA(66, "ぱ", "パ", "pa", ",", "pa21.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ha -> pa 开头不一样,就是hp,玩游戏的知道hp在游戏中是体力数值的缩写,不玩游戏的也不怕,知道有个牌子叫惠普么?对,就是hp!游戏体力数值有外框吧,惠普商标有背景圆吧,就是对应浊音的圈圈"));
            niHongALis.add(new NiHongA(67, "ぴ", "ピ", "pi", ",", "pi22.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是hi -> pi 开头不一样,就是hp,玩游戏的知道hp在游戏中是体力数值的缩写,不玩游戏的也不怕,知道有个牌子叫惠普么?对,就是hp!游戏体力数值有外框吧,惠普商标有背景圆吧,就是对应浊音的圈圈"));
            niHongALis.add(new NiHongA(68, "ぷ", "プ", "pu", ",", "pu23.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是hu -> pu 开头不一样,就是hp,玩游戏的知道hp在游戏中是体力数值的缩写,不玩游戏的也不怕,知道有个牌子叫惠普么?对,就是hp!游戏体力数值有外框吧,惠普商标有背景圆吧,就是对应浊音的圈圈"));
            niHongALis.add(new NiHongA(69, "ぺ", "ペ", "pe", ",", "pe24.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是he -> pe 开头不一样,就是hp,玩游戏的知道hp在游戏中是体力数值的缩写,不玩游戏的也不怕,知道有个牌子叫惠普么?对,就是hp!游戏体力数值有外框吧,惠普商标有背景圆吧,就是对应浊音的圈圈"));
            niHongALis.add(new NiHongA(70, "ぽ", "ポ", "po", ",", "po25.mp3", "由于网上没记录浊音的辨读联想方法,所以,本大帅哥也就懵逼了,如有使用这个app的盆友想到更好的方式了,可以联系我添加.\n\n我目前能想到的就是ho -> po 开头不一样,就是hp,玩游戏的知道hp在游戏中是体力数值的缩写,不玩游戏的也不怕,知道有个牌子叫惠普么?对,就是hp!游戏体力数值有外框吧,惠普商标有背景圆吧,就是对应浊音的圈圈"));
            try {
                // The update path is taken only on a device that already holds data and whose
                // stored version crossed 25. The rows are loaded, and each one whose index equals
                // a seed entry's index is handed that entry through upVer.
                if (needsUpgrade && !Settings.firstStart) {
                    Settings.words = DataSupport.findAll(NiHongA.class);
                    // Matches are found by a nested scan, the 71 seeds times the stored row count.
                    // A stored row with no matching seed is left alone, and a seed with no stored
                    // row is not inserted on this path.
                    for (int i = 0; i < niHongALis.size(); i++) {
                        for (int j = 0; j < Settings.words.size(); j++) {
                            if (niHongALis.get(i).index == Settings.words.get(j).index) {
                                if (!Settings.words.get(j).upVer(niHongALis.get(i))) {
                                    showWarning("更新数据库失败! err:" + Settings.words.get(j)
                                            .index + "," + niHongALis.get(i).index);
                                    // The return stops at the first upVer call that returns false
                                    // and also skips the yoon section below for this call. The
                                    // finally block still runs, so firstStart is cleared anyway.
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // On the seed path the freshly built list object itself becomes
                    // Settings.words, so a later in-place clear from the refresh menu acts on this
                    // same list.
                    Settings.words = niHongALis;
                    DataSupport.saveAll(Settings.words);
                }
            } catch (DataSupportException e) {
                showSuccess("初始化数据库似乎出了问题.");
            } finally {
                // firstStart is cleared even after a failure. The refresh menu is what sets it
                // back to true in memory, and then only for the next loadKanaData call.
                prefs.edit().putBoolean("firstStart", false).apply();
                Settings.firstStart = false;
            }
        } else {
            // On a normal start the table is read back as stored; an empty result leaves
            // Settings.words empty, and onClick then refuses to start the study screens.
            Settings.words = DataSupport.findAll(NiHongA.class);
        }
        // The 33 yoon rows use indices 101 to 133, apart from the base range 0 to 70. Entries are
        // appended to whatever otherWords holds, so the refresh path clears that list before
        // calling here.
        if (!Settings.aoYinLoaded) {
            // Unlike the base kana, the yoon are never updated in place: they are either appended
            // and saved, or read back whole.
            Settings.otherWords.add(new NiHongAY(101, "きゃ", "キャ", "kya", "", "kya1.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(102, "きゅ", "キュ", "kyu", "", "kyu2.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(103, "きょ", "キョ", "kyo", "", "kyo3.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(104, "しゃ", "シャ", "sha", "", "sya4.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(105, "しゅ", "シュ", "shu", "", "syu5.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(106, "しょ", "ショ", "sho", "", "syo6.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(107, "ちゃ", "チャ", "cha", "", "cya7.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(108, "ちゅ", "チュ", "chu", "", "cyu8.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(109, "ちょ", "チョ", "cho", "", "cyo9.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(110, "にゃ", "ニャ", "nya", "", "nya10.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(111, "にゅ", "ニュ", "nyu", "", "nyu11.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(112, "にょ", "ニョ", "nyo", "", "nyo12.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(113, "ひゃ", "ヒャ", "hya", "", "hya13.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(114, "ひゅ", "ヒュ", "hyu", "", "hyu14.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(115, "ひょ", "ヒョ", "hyo", "", "hyo15.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(116, "みゃ", "ミャ", "mya", "", "mya16.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(117, "みゅ", "ミュ", "myu", "", "myu17.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(118, "みょ", "ミョ", "myo", "", "myo18.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(119, "りゃ", "リャ", "rya", "", "rya19.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(120, "りゅ", "リュ", "ryu", "", "ryu20.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(121, "りょ", "リョ", "ryo", "", "ryo21.mp3", "坳音就不添加助记了!"));


            // Indices 122 to 133 are the voiced and semi-voiced yoon; じゃ, じゅ and じょ use ja, ju and
            // jo rather than a consonant plus y.
            Settings.otherWords.add(new NiHongAY(122, "ぎゃ", "ギャ", "gya", "", "gya22.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(123, "ぎゅ", "ギュ", "gyu", "", "gyu23.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(124, "ぎょ", "ギョ", "gyo", "", "gyo24.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(125, "じゃ", "ジャ", "ja", "", "jya25.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(126, "じゅ", "ジュ", "ju", "", "jyu26.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(127, "じょ", "ジョ", "jo", "", "jyo27.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(128, "びゃ", "ビャ", "bya", "", "bya28.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(129, "びゅ", "ビュ", "byu", "", "byu29.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(130, "びょ", "ビョ", "byo", "", "byo30.mp3", "坳音就不添加助记了!"));

            Settings.otherWords.add(new NiHongAY(131, "ぴゃ", "ピャ", "pya", "", "pya31.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(132, "ぴゅ", "ピュ", "pyu", "", "pyu32.mp3", "坳音就不添加助记了!"));
            Settings.otherWords.add(new NiHongAY(133, "ぴょ", "ピョ", "pyo", "", "pyo33.mp3", "坳音就不添加助记了!"));

            try {
                // The whole otherWords list is saved in one call, so it must hold only the rows
                // meant to be inserted.
                DataSupport.saveAll(Settings.otherWords);
            } catch (DataSupportException e) {
                showSuccess("初始化坳音数据库似乎出了问题.");
            } finally {
                // As with firstStart, the flag is set even when saving failed, so later launches
                // read whatever the yoon table holds.
                prefs.edit().putBoolean("aoYinLoaded", true).apply();
                Settings.aoYinLoaded = true;
            }
        } else {
            // With aoYinLoaded set, the list is replaced by the stored rows; an empty table makes
            // onClick refuse the study modes.
            Settings.otherWords = DataSupport.findAll(NiHongAY.class);
        }
    }

    /**
     * Looks up the nine home buttons and the two mode checkboxes and routes every button click to
     * onClick. It must run before loadPreferences, whose applyTextColor call would otherwise write
     * to null fields.
     */
    private void bindViews() {
        kanaModeZeroButton = findViewById(R.id.a_A);
        kanaModeOneButton = findViewById(R.id.A_a);
        kanaModeTwoButton = findViewById(R.id.A_A);
        maGeJiButton = findViewById(R.id.Aa_Aa);
        soundButton = findViewById(R.id.sound);
        allKanaButton = findViewById(R.id.allNiHongA);

        kanaModeZeroButton.setOnClickListener(this);
        kanaModeOneButton.setOnClickListener(this);
        kanaModeTwoButton.setOnClickListener(this);
        maGeJiButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        allKanaButton.setOnClickListener(this);


        aoYinButton = findViewById(R.id.aoYin);
        aoYinButton.setOnClickListener(this);

        // The review and diction buttons are paired with the sound_error and diction_error boxes,
        // which are read at click time only.
        reviewButton = findViewById(R.id.review);
        soundErrorCheckBox = findViewById(R.id.sound_error);
        reviewButton.setOnClickListener(this);

        dictionButton = findViewById(R.id.diction);
        dictionButton.setOnClickListener(this);
        dictionErrorCheckBox = findViewById(R.id.diction_error);
    }

    /**
     * Starts from a SelectReviewActivity intent flagged CLEAR_TOP with STUDY_MODE true; the three
     * kana-mode buttons only add a mode number to it. Buttons for other screens return from inside
     * the switch, so only the three kana modes and the sound button reach the data checks and
     * launchIntent. Example: tapping A_a sends mode 1, and tapping sound sends mode 3 to
     * StudyActivity.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SelectReviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("STUDY_MODE", true);
        switch (view.getId()) {
            case R.id.a_A:
                intent.putExtra("mode", 0);
                break;
            case R.id.A_a:
                intent.putExtra("mode", 1);
                break;
            case R.id.A_A:
                intent.putExtra("mode", 2);
                break;
            case R.id.Aa_Aa:
                startWithFlags(MaGeJiActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            case R.id.sound:
                // The sound button replaces the prepared intent, so StudyActivity gets neither
                // CLEAR_TOP nor STUDY_MODE, only mode 3 and the sound checkbox state as mode_err.
                intent = new Intent(activity, StudyActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("mode_err", soundErrorCheckBox.isChecked());
                break;
            case R.id.allNiHongA:
                startWithExtra(NiHongAManagerActivity.class, "keyMode", 0);
                return;
            case R.id.aoYin:
                startWithFlags(NiHongAYManagerActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            case R.id.review:
                // The static repeatCount is set just before each start: 3 for review, and 1 for
                // the diction case below.
                SelectReviewActivity.repeatCount = 3;
                startWithFlags(SelectReviewActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            case R.id.diction:
                Bundle bundle = new Bundle();
                SelectReviewActivity.repeatCount = 1;
                // Diction passes TEST_MODE and mode_err in a bundle instead of STUDY_MODE and a
                // mode number, and skips the empty-data checks below.
                bundle.putBoolean("TEST_MODE", true);
                bundle.putBoolean("mode_err", dictionErrorCheckBox.isChecked());
                startWithExtras(SelectReviewActivity.class, bundle);
                return;
        }
        // Both lists must hold data. If either is empty the launch is dropped and the same message
        // points to the refresh button in the menu.
        if (isEmpty(Settings.words)) {
            showSuccess("没有读取到数据\n请点击右上角刷新按钮后重试.");
            return;
        }
        if (isEmpty(Settings.otherWords)) {
            showSuccess("没有读取到数据\n请点击右上角刷新按钮后重试.");
            return;
        }
        launchIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Handles the refresh and settings items. It returns true for every item, including ones it
     * does not recognise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_main_ref:
                // Nothing is deleted until the positive button is pressed; the negative button has
                // no handler and just closes the dialog.
                new AlertDialog.Builder(activity).setTitle("提示")
                        .setMessage("刷新数据库,会清空所有易错掌握等标记哦!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("刷新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Forces both seed branches in loadKanaData. Both tables are
                                // deleted here, so neither seed meets its old rows; the number
                                // shown counts the NiHongA rows. The lists are cleared in place
                                // so loadKanaData starts from empty lists.
                                Settings.firstStart = true;
                                Settings.aoYinLoaded = false;
                                try {
                                    // deleteAll returns the number of rows removed. For a table
                                    // holding the full seed that is 71, and the success message
                                    // reports 71.
                                    int number = DataSupport.deleteAll(NiHongA.class);
                                    DataSupport.deleteAll(NiHongAY.class);
                                    if (isNotEmpty(Settings.words)) {
                                        Settings.words.clear();
                                    }
                                    if (isNotEmpty(Settings.otherWords)) {
                                        Settings.otherWords.clear();
                                    }
                                    // With firstStart true, the condition needsUpgrade &&
                                    // !firstStart is false, so loadKanaData takes the seed path
                                    // whatever needsUpgrade holds, and aoYinLoaded false forces
                                    // the yoon seed.
                                    loadKanaData();
                                    showSuccess("假名数据库更新成功!\n处理" + number + "条数据.");
                                } catch (Exception e) {
                                    showSuccess("更新失败,建议把app缓存清理一下重试" + "\n错误: " + e
                                            .getMessage());
                                }
                            }
                        }).show();
                break;
            case R.id.menu_main_setting:
                // The dialog is built on the first tap only; later taps show the existing
                // instance, so its views and listeners are wired once.
                if (isEmpty(settingDialog)) {
                    showSettingDialog();
                } else {
                    settingDialog.show();
                }
                break;
        }
        return true;
    }

    /**
     * Builds the settings dialog from main_setting, fills each control from current values,
     * attaches listeners that write to prefs and Settings, shows the dialog, and saves the start
     * text when it closes. Checkboxes and seek bars are filled before their change listeners are
     * attached, so restoring the values writes nothing back. Spinner selection reports are
     * harmless: the typeface handler rewrites the same value, and changeAppIcon returns when the
     * position matches the stored one.
     */
    private void showSettingDialog() {
        settingDialog = new SvranView.LayoutDialog(activity, R.layout.main_setting) {
            @Override
            public void bindView(SvranView.LayoutDialog.Holder holder) {
                View view = holder.findView(R.id.volume_root);
                Point point = new Point();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getSize(point);
                // The volume card is sized to four fifths of the screen width, dividing first: a
                // width of 1080 gives 216 × 4 = 864, and 1082 also gives 864 because the remainder
                // is dropped.
                view.setLayoutParams(new FrameLayout.LayoutParams(point.x / 5 * 4, ViewGroup
                        .LayoutParams
                        .MATCH_PARENT));

                volumeText = holder.findView(R.id.volume_text);
                volumeSeekBar = holder.findView(R.id.volume_progress);

                paintSizeText = holder.findView(R.id.paintSize_text);
                paintSizeSeekBar = holder.findView(R.id.paintSize_progress);

                volumeRawCheckBox = holder.findView(R.id.volume_XX);
                errorTipCheckBox = holder.findView(R.id.showErrorTip);
                whatTipCheckBox = holder.findView(R.id.setting_what);
                startInfoCheckBox = holder.findView(R.id.setting_startInfo);
                mainTextColorCheckBox = holder.findView(R.id.mainTextColor);
                darkThemeCheckBox = holder.findView(R.id.themeDark);
                studyNoShowCheckBox = holder.findView(R.id.setting_studyNS);
                showKanJiCheckBox = holder.findView(R.id.setting_kj);
                startTextEdit = holder.findView(R.id.startText);
                // The volume_root id is looked up again and kept in volumeRootCard; it is the same
                // id whose layout params were set above.
                volumeRootCard = holder.findView(R.id.volume_root);
                typefaceSampleText = holder.findView(R.id.setting_typeFaceSample);
                iconSampleText = holder.findView(R.id.setting_IconSample);
                drawColorText = holder.findView(R.id.setting_drawColor);
                typefaceSpinner = holder.findView(R.id.setting_typeFaceSpinner);
                iconSpinner = holder.findView(R.id.setting_Icon);

                // These views send clicks to settingsClickListener, which reads each box after the
                // click has already toggled it.
                drawColorText.setOnClickListener(settingsClickListener);
                // A drawColor of 0 means no color was chosen, so the swatch keeps its layout
                // background.
                if (Settings.drawColor != 0)
                    drawColorText.setBackgroundColor(Settings.drawColor);
                errorTipCheckBox.setOnClickListener(settingsClickListener);
                whatTipCheckBox.setOnClickListener(settingsClickListener);
                startInfoCheckBox.setOnClickListener(settingsClickListener);
                darkThemeCheckBox.setOnClickListener(settingsClickListener);
                studyNoShowCheckBox.setOnClickListener(settingsClickListener);
                showKanJiCheckBox.setOnClickListener(settingsClickListener);

                startTextEdit.setText(prefs.getString("startInfoText", ""));
                errorTipCheckBox.setChecked(Settings.errorTip);
                whatTipCheckBox.setChecked(Settings.whatTip);
                startInfoCheckBox.setChecked(Settings.startInfo);
                mainTextColorCheckBox.setChecked(Settings.mainTextColor);
                // The dark box is checked when the current theme is AppTheme_N; clicking it
                // relaunches the app rather than switching in place.
                darkThemeCheckBox.setChecked(Settings.theme == R.style.AppTheme_N);
                studyNoShowCheckBox.setChecked(Settings.studyNoShow);
                showKanJiCheckBox.setChecked(Settings.showKanJi);

                // This box uses a checked-change listener, attached after setChecked above, so
                // restoring its saved state does not open the picker. Turning it on saves the flag
                // before the picker opens, and the picker starts from the saved color or
                // colorAccent. Turning it off puts colorAccent back on the buttons.
                mainTextColorCheckBox.setOnCheckedChangeListener(new CompoundButton
                        .OnCheckedChangeListener
                        () {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        prefs.edit().putBoolean("MAIN_TEXT_COLOR", isChecked).apply();
                        if (isChecked) {
                            ColorPickerDialogBuilder
                                    .with(activity)
                                    .setTitle("选择首页功能文字色")
                                    .initialColor(prefs.getInt("MAIN_TEXT_COLOR_INT", ContextCompat.getColor(activity, R.color.colorAccent)))
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .density(10)
                                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                                        @Override
                                        public void onColorSelected(int selectedColor) {

                                        }
                                    })
                                    .setPositiveButton("选择", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int
                                                selectedColor, Integer[] allColors) {
                                            // Only the positive button stores the picked color and
                                            // repaints the nine home buttons.
                                            prefs.edit().putInt("MAIN_TEXT_COLOR_INT", selectedColor).apply();
                                            applyTextColor(selectedColor);
                                        }
                                    })
                                    .build()
                                    .show();
                        } else {
                            // The previously picked color stays saved under MAIN_TEXT_COLOR_INT
                            // and is offered again the next time the toggle is turned on.
                            applyTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                        }
                    }
                });

                // Selections are set before the listeners are attached; a missing key selects item
                // 0 in both spinners.
                typefaceSpinner.setSelection(prefs.getInt("typefaceInt", 0));
                iconSpinner.setSelection(prefs.getInt("appIconInt", 0));

                typefaceSpinner.setOnItemSelectedListener(new AdapterView
                        .OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        // The position is saved and applied at once: positions 1 to 6 load a font
                        // asset and 0 clears Settings.typeface.
                        prefs.edit().putInt("typefaceInt", position).apply();

                        applyTypeface(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        // The icon choice is saved inside changeAppIcon, and only when it differs
                        // from the stored one.
                        changeAppIcon(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The label shows the stored float, for example "50.0" for the default, while the
                // bar gets its integer part.
                volumeText.setText(String.valueOf(Settings.volumePercent));
                volumeSeekBar.setProgress((int) Settings.volumePercent);
                volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean
                            fromUser) {
                        // Unless the raw box is checked, the label shows the progress shifted by a
                        // small offset. The first of 5, 3, 7 and 11 that divides it applies,
                        // because the offset leaves a non-integer that no later check can divide
                        // evenly. Example: 15 shows 14.8, 21 shows 21.21, 7 shows 7.43, 22 shows
                        // 22.74, and 13 shows 13.0. A progress of 0 is shown unchanged.
                        float percent = seekBar.getProgress();
                        if (percent > 0 && percent <= 100) {
                            if (!volumeRawCheckBox.isChecked()) {
                                if (percent % 5 == 0) {
                                    percent -= 0.2;
                                }
                                if (percent % 3 == 0) {
                                    percent += 0.21;
                                }
                                if (percent % 7 == 0) {
                                    percent += 0.43;
                                }
                                if (percent % 11 == 0) {
                                    percent += 0.74;
                                }
                            }
                        }
                        volumeText.setText(String.valueOf(percent));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only the integer progress is stored, never the shifted label value, and
                        // only when the drag ends.
                        Settings.volumePercent = volumeSeekBar.getProgress();
                        prefs.edit().putFloat("volume", Settings.volumePercent).apply();
                    }
                });
                paintSizeText.setText(String.valueOf(Settings.drawWidth));
                paintSizeSeekBar.setProgress((int) Settings.drawWidth);
                paintSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean
                            fromUser) {
                        // The stroke label is the progress as a float, so 5 shows "5.0"; the value
                        // is stored only when the drag ends.
                        float size = seekBar.getProgress();
                        paintSizeText.setText(String.valueOf(size));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // A width saved here that is above 10 is reset to 5 by loadPreferences at
                        // the next start.
                        Settings.drawWidth = paintSizeSeekBar.getProgress();
                        prefs.edit().putFloat("drawWidth", Settings.drawWidth).apply();
                    }
                });
            }
        };
        settingDialog.create();
        settingDialog.show();
        // The dismiss listener is attached after show; it runs when the dialog later closes, and
        // the same listener serves each later show of this instance.
        settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The start text is saved on each dismissal rather than while typing, so
                // showStartInfo at the next launch sees whatever was left in the box.
                if (isNotEmpty(startTextEdit)) {
                    prefs.edit().putString("startInfoText", startTextEdit.getText()
                            .toString()).apply();
                }

            }
        });
    }

    /**
     * Paints one color on the nine home buttons. It dereferences the button fields, so it cannot
     * run before bindViews.
     */
    private void applyTextColor(int color) {
        kanaModeZeroButton.setTextColor(color);
        kanaModeOneButton.setTextColor(color);
        kanaModeTwoButton.setTextColor(color);
        maGeJiButton.setTextColor(color);
        soundButton.setTextColor(color);
        allKanaButton.setTextColor(color);
        aoYinButton.setTextColor(color);
        reviewButton.setTextColor(color);
        dictionButton.setTextColor(color);

    }

    /**
     * Shared click handler for the dialog's controls, dispatching on view id. Each checkbox case
     * reads the box after the click has toggled it and writes that value to prefs first, then to
     * the matching Settings field.
     */
    View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting_drawColor:
                    // The stroke color picker starts from the saved color, or colorPrimary if none
                    // was saved; only its positive button stores a choice.
                    ColorPickerDialogBuilder
                            .with(activity)
                            .setTitle("选择画板笔触颜色")
                            .a(false)
                            .initialColor(prefs.getInt("DRAW_COLOR_INT",
                                    ContextCompat.getColor(activity, R.color.colorPrimary)))
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(10)
                            .setOnColorSelectedListener(new OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int selectedColor) {

                                }
                            })
                            .setPositiveButton("好,就这个色!", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int
                                        selectedColor, Integer[] allColors) {
                                    prefs.edit().putInt("DRAW_COLOR_INT", selectedColor).apply();
                                    Settings.drawColor = selectedColor;
                                    // A picked value of 0 is saved but leaves the swatch
                                    // unpainted, the same rule used when the dialog opens.
                                    if (Settings.drawColor != 0) {
                                        drawColorText.setBackgroundColor(Settings.drawColor);
                                    }
                                }
                            })
                            .build()
                            .show();
                    break;
                case R.id.showErrorTip:
                    prefs.edit().putBoolean("errorTip", errorTipCheckBox
                            .isChecked()).apply();
                    Settings.errorTip = errorTipCheckBox.isChecked();
                    break;
                case R.id.setting_what:
                    prefs.edit().putBoolean("whatTip", whatTipCheckBox
                            .isChecked()).apply();
                    Settings.whatTip = whatTipCheckBox.isChecked();
                    break;
                case R.id.setting_startInfo:
                    prefs.edit().putBoolean("startInfo", startInfoCheckBox
                            .isChecked()).apply();
                    Settings.startInfo = startInfoCheckBox.isChecked();
                    break;
                case R.id.setting_kj:
                    prefs.edit().putBoolean("showKanJi", showKanJiCheckBox
                            .isChecked()).apply();
                    Settings.showKanJi = showKanJiCheckBox.isChecked();
                    break;
                case R.id.setting_studyNS:
                    // studyNoShow is stored under studyDntShow, the key loadPreferences reads it
                    // from.
                    prefs.edit().putBoolean("studyDntShow", studyNoShowCheckBox
                            .isChecked()).apply();
                    Settings.studyNoShow = studyNoShowCheckBox.isChecked();
                    break;
                case R.id.themeDark:
                    // The theme is saved as a style resource id: AppTheme_N when dark is checked,
                    // AppTheme_L otherwise.
                    prefs.edit().putInt("whatTheme", darkThemeCheckBox
                            .isChecked() ? R
                            .style.AppTheme_N : R
                            .style.AppTheme_L).apply();
                    Settings.theme = darkThemeCheckBox
                            .isChecked() ? R
                            .style.AppTheme_N : R
                            .style.AppTheme_L;
                    if (packageManager == null) {
                        packageManager = getPackageManager();
                    }
                    // The theme change takes effect by starting the package's launch intent and
                    // finishing this activity, not by restyling the open screen.
                    Intent intent = packageManager.getLaunchIntentForPackage("air.svran.nihongstudy");
                    startActivity(intent);
                    finishActivity();
            }
        }
    };

    /**
     * Swaps which launcher component is enabled: the component for the stored position is
     * disabled, the one for the new position is enabled, both with DONT_KILL_APP, and then the
     * position is saved. The app exits once the message is dismissed. Example: going from 0 to 2
     * disables MainActivity's component and enables CloverActivity's.
     */
    private void changeAppIcon(int position) {
        int oldPosition = prefs.getInt("appIconInt", 0);
        // The early return makes a report of the current selection harmless: components are not
        // toggled and the app does not exit.
        if (position == oldPosition) {
            return;
        }

        if (packageManager == null) {
            packageManager = getPackageManager();
        }
        ComponentName componentName_old =
                new ComponentName(getBaseContext(), getActivityClassName(oldPosition));
        ComponentName componentName_new =
                new ComponentName(getBaseContext(), getActivityClassName(position));
        packageManager.setComponentEnabledSetting(componentName_old, PackageManager
                .COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager
                .setComponentEnabledSetting(componentName_new, PackageManager
                                .COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
        // The position is saved only after both component changes, so if either call throws, the
        // old position stays stored.
        prefs.edit().putInt("appIconInt", position).apply();

        // dismissListener is set before showSmile runs, and its handler calls exitApp.
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitApp();
            }
        };
        showSmile("更改成功,退出app\n等桌面刷新即可看到效果\n实验性功能,图标显示异常请使用默认图标");
    }

    /**
     * Maps a spinner position to Settings.typeface: 0 clears it, 1 to 6 load typeface1.ttf to
     * typeface6.ttf from assets, and any other code, such as the -1 default, leaves it unchanged.
     */
    private void applyTypeface(int code) {
        switch (code) {
            case 0:
                Settings.typeface = null;
                break;
            case 1:
                Settings.typeface = Typeface.createFromAsset(getAssets(), "typeface1.ttf");
                break;
            case 2:
                Settings.typeface = Typeface.createFromAsset(getAssets(), "typeface2.ttf");
                break;
            case 3:
                Settings.typeface = Typeface.createFromAsset(getAssets(), "typeface3.ttf");
                break;
            case 4:
                Settings.typeface = Typeface.createFromAsset(getAssets(), "typeface4.ttf");
                break;
            case 5:
                Settings.typeface = Typeface.createFromAsset(getAssets(), "typeface5.ttf");
                break;
            case 6:
                Settings.typeface = Typeface.createFromAsset(getAssets(), "typeface6.ttf");
                break;
        }
        // The sample only exists once the settings dialog has been built, so the call from
        // loadPreferences skips it; with no typeface set, the sample falls back to
        // Typeface.DEFAULT.
        if (isNotEmpty(typefaceSampleText) && isNotEmpty(Settings.typeface)) {
            typefaceSampleText.setTypeface(Settings.typeface);
        } else if (isNotEmpty(typefaceSampleText)) {
            typefaceSampleText.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Maps an icon position to a fully qualified component name in this package; 0 and any value
     * outside 1 to 6 give MainActivity. changeAppIcon passes both the stored and the new position
     * through here.
     */
    private String getActivityClassName(int position) {
        switch (position) {
            case 1:
                return "air.svran.nihongstudy.In2018Activity";
            case 2:
                return "air.svran.nihongstudy.CloverActivity";
            case 3:
                return "air.svran.nihongstudy.FuJiActivity";
            case 4:
                return "air.svran.nihongstudy.Song1Activity";
            case 5:
                return "air.svran.nihongstudy.Song2Activity";
            case 6:
                return "air.svran.nihongstudy.ShrineActivity";
            default:
                return "air.svran.nihongstudy.MainActivity";
        }
    }
}
