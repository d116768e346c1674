/*
 * Runs a kana study session over the shared ReviewActivity.reviewList. It reads the mode, order
 * and error-only options from the launching Intent, then builds or trims that list. Each step,
 * nextOne picks an index and which kana side to show, and showOne resets the widgets for that
 * entry. Card taps reveal the hidden side. The error toggles write flags onto the current entry
 * and save them at once. State shared across handlers is index, exchange, mode and finishHook, and
 * a stroke-GIF dialog is built the first time it is asked for.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;
import air.svran.wdg.SvranView.ViewDialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * 学习界面: 显示假名并记录易错标记
 */
public class StudyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView, resumed in onResume and released in onDestroy, so it lives exactly as
     * long as the activity.
     */
    private SoundPlayer soundPlayer;

    private Random random = new Random();

    private TextView bigWB, smallWB, soundWB, kanjiBig, kanjiSmall;
    private CardView bigCard, smallCard, soundCard;
    private Button bOK, bError, bNext, bCleanDraw;

    private ImageButton bigError, bigNoError, smallError, smallNoError, soundSpeak, soundError, soundNoError,whatTip,gifS,gifB;
    private ImageButton bigWarning,smallWarning,soundWarning;
    private SignaturePad drawView, gifDraw,gifTracingDraw;

    /**
     * Position of the current entry in ReviewActivity.reviewList. Every click handler reads and
     * writes the entry through it.
     */
    private int index = 0;
    /**
     * When true, the big kana (nameBig) is shown and the small one is hidden; when false, the
     * reverse.
     */
    private boolean exchange = false;
    /**
     * Study mode from 0 to 3: MODE_SMALL, MODE_BIG, MODE_ALL or MODE_SOUND_ERROR.
     */
    private int mode = 0;
    private boolean errorOnly = false;
    /**
     * Set when the session has nothing left; the next dismissal through dismissListener then
     * closes the activity.
     */
    private boolean finishHook = false;
    /**
     * True walks the list in order and wraps to the start; false draws a random index each time,
     * so an entry can repeat.
     */
    private boolean mOrderBy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        // The order matters: initView creates soundPlayer and drawView, which initData and nextOne
        // use, and pullIntent sets mode and errorOnly before initData reads them.
        initView();
        pullIntent();
        initData();
    }

    /**
     * 初始化学习数据
     */
    private void initData() {
        // Without the word set there is nothing to study, so it stops before touching reviewList.
        if (isEmpty(Settings.words)) {
            showSuccess("没有获取到数据.");
            return;
        }
        // reviewList is a static field of ReviewActivity. Entries changed or removed here change
        // that same list.
        if (ReviewActivity.reviewList==null){
            ReviewActivity.reviewList= new ArrayList<>();
        }
        // Sound mode rebuilds the list from Settings.words and leaves out mastered entries. With
        // errorOnly set, only entries with at least one error flag are kept. Other modes keep the
        // existing contents and only drop mastered entries.
        if (mode==MODE_SOUND_ERROR) {
            ReviewActivity.reviewList.clear();
            for (NiHongA item : Settings.words) {
                if (!item.isStudy) {
                    if (errorOnly) {
                        if (item.alwaysError || item.bigError || item.smallError || item.soundError) {
                            ReviewActivity.reviewList.add(item);
                        }
                    } else {
                        ReviewActivity.reviewList.add(item);
                    }
                }
            }
        }else { //其他模式按设置去除已完全掌握的假名
            if (Settings.studyNoShow){
                if (isNotEmpty(ReviewActivity.reviewList)){
                    // Runs only when Settings.studyNoShow is on. The i-- rechecks the slot that a
                    // removal shifted into, so for [A mastered, B mastered, C] both A and B are
                    // dropped.
                    for (int i=0;i<ReviewActivity.reviewList.size();i++){
                        if (ReviewActivity.reviewList.get(i).isStudy){
                            ReviewActivity.reviewList.remove(i);i--;
                        }
                    }
                }
            }
        }
        // An empty list after filtering ends the session: finishHook makes the message's dismissal
        // close the activity.
        if (isEmpty(ReviewActivity.reviewList)) { //如果所选假名已完全掌握
            finishHook = true;
            showSuccess(errorOnly ? "没有任何易错的假名需要听写噢!" : "没有任何可学习假名!\n所选择的假名已经全掌握了?\n若需要加入已掌握假名,可在设置修改!");
            soundPlayer.playRaw(R.raw.ans_wrong);
        }else {
        // Ordered mode starts at -1 so that nextOne's increment lands on entry 0.
        if (mOrderBy){
            index=-1;
        }
        nextOne();
        }
    }

    /**
     * 拿Intent参数<br/>
     * Extra1: --- mode_err   布尔类型        是否仅听写易错假名<br/>
     * Extra2: --- useBig     布尔类型        是否为按顺序学习模式<br/>
     * Extra3: --- mode       整型           模式选择(必须提供)
     */
    private void pullIntent() {
        if (isEmpty(getIntent())) {
            exchange = false; mode = 0;
            showSuccess("似乎.参数有些不对.没有获取到参数!\n 错误点: StudyActivity \n 错误信息: getIntent() 为null 或者Empty");
        }
        //仅易错?
        errorOnly = getIntent().getBooleanExtra("mode_err", false);
        //按顺序学习 还是随机学习。。
        mOrderBy = getIntent().getBooleanExtra("useBig", false);
        //学习模式?
        mode = getIntent().getIntExtra("mode", -1);
        // Only study modes 0 to 3 pass. Anything else, including the -1 default when the extra is
        // absent, falls back to mode 0 with exchange false.
        if (mode < 0 || mode > 3) {
            exchange = false; mode = 0;
            showSuccess("似乎.参数有些不对.没有获取到模式参数!\n 错误点: StudyActivity \n 错误信息: mode 大于了2 或者 mode 小于了0");
        }
    }

    /**
     * 显示 ReList 中的当前条目。
     */
    private void showOne() {
        // Both guards run before any widget changes, so on failure the screen keeps the previous
        // entry's state.
        if (index < 0 || index >= ReviewActivity.reviewList.size()) {
            showSuccess("啊嘞..这个.似乎...程序出错了!\n 错误点:StudyActivity -> initData\n 错误信息: currentIndex 为负数 或者大于了最大长度");
            return;
        }
        if (isEmpty(ReviewActivity.reviewList.get(index))) {
            showSuccess("啊嘞..这个.似乎...程序出错了!\n 错误点:StudyActivity -> initData\n 错误信息: list.get(currentIndex) 为null 或者Empty");
            return;
        }

        // 设置汉字标注
        String[] split = ReviewActivity.reviewList.get(index).mark.split(",");
        // mark holds comma-separated parts: the first goes to kanjiSmall and the second to
        // kanjiBig. With fewer than two parts, or showKanJi off, both labels are hidden.
        if (!Settings.showKanJi||split.length<2){
            kanjiSmall.setVisibility(View.INVISIBLE);
            kanjiBig.setVisibility(View.INVISIBLE);
        }else {
            kanjiSmall.setVisibility(View.VISIBLE);
            kanjiBig.setVisibility(View.VISIBLE);
            kanjiSmall.setText(split[0]);
            kanjiBig.setText(split[1]);
        }

            // In sound mode both kana labels stay hidden and the user must recall them from audio;
            // otherwise exchange decides which one is visible.
            smallWB.setVisibility(mode==MODE_SOUND_ERROR? View.INVISIBLE:(exchange ? View.INVISIBLE : View.VISIBLE));
            bigWB.setVisibility(mode==MODE_SOUND_ERROR?View.INVISIBLE:(exchange ? View.VISIBLE : View.INVISIBLE));
            if (mode !=MODE_SOUND_ERROR){
                // Stroke GIF buttons appear only for entries whose own index is 45 or less, on the
                // same side as the visible kana. In sound mode this method leaves their visibility
                // untouched.
                if (!(ReviewActivity.reviewList.get(index).index <= 45)){
                    gifS.setVisibility(View.INVISIBLE);
                    gifB.setVisibility(View.INVISIBLE);
                }else{
                    gifS.setVisibility(exchange ? View.INVISIBLE : View.VISIBLE);
                    gifB.setVisibility(exchange ? View.VISIBLE : View.INVISIBLE);
                }
            }
        // Every reveal and toggle control starts hidden, so a new entry begins unanswered; the
        // card click handlers bring them back.
        soundWB.setVisibility(View.INVISIBLE);//隐藏读音
        bigError.setVisibility(View.GONE);
        bigNoError.setVisibility(View.GONE);
        smallError.setVisibility(View.GONE);
        smallNoError.setVisibility(View.GONE);
        soundError.setVisibility(View.GONE);
        soundNoError.setVisibility(View.GONE);

            // The mnemonic tip is offered only with whatTip on and only for entries marked as
            // frequently wrong.
            whatTip.setVisibility(Settings.whatTip&&ReviewActivity.reviewList.get(index).alwaysError?View.VISIBLE:View.GONE);
        soundWarning.setVisibility(ReviewActivity.reviewList.get(index).soundError?View.VISIBLE:View.GONE);
            smallWarning.setVisibility(ReviewActivity.reviewList.get(index).smallError?View.VISIBLE:View.GONE);
        bigWarning.setVisibility(ReviewActivity.reviewList.get(index).bigError?View.VISIBLE:View.GONE);
            // Texts are filled in while the labels may still be hidden, so revealing a side only
            // needs a visibility change.
            soundWB.setText(ReviewActivity.reviewList.get(index).loMaSound);
            bigWB.setText(ReviewActivity.reviewList.get(index).nameBig);
            smallWB.setText(ReviewActivity.reviewList.get(index).nameSmall);
        //当前为常错假名
        if (ReviewActivity.reviewList.get(index).alwaysError)
            if (Settings.errorTip){
            showSuccess("当前为常错假名");
            }
        // Sound mode hides both kana, so the audio plays as soon as the entry appears.
        if (mode==MODE_SOUND_ERROR){
            /* 播放读音 */
            soundPlayer.playAsset(ReviewActivity.reviewList.get(index).soundFile);
        }
    }

    /**
     * 初始化 View
     * 该方法中包含了其他初始化函数.
     */
    private void initView() {
        //控件初始化
        bigWB = findViewById(R.id.study_A);smallWB = findViewById(R.id.study_a);
        soundWB = findViewById(R.id.study_sound);bigCard = findViewById(R.id.study_A_F);
        smallCard = findViewById(R.id.study_a_F);soundCard = findViewById(R.id.study_sound_F);
        bOK = findViewById(R.id.study_stOK);bError = findViewById(R.id.study_error);
        bNext = findViewById(R.id.study_next);bCleanDraw = findViewById(R.id.study_clean);
            drawView = findViewById(R.id.study_draw);

        bigError = findViewById(R.id.study_A_error);bigNoError = findViewById(R.id.study_A_no_error);
        smallError = findViewById(R.id.study_a_error);smallNoError = findViewById(R.id.study_a_no_error);
        soundSpeak = findViewById(R.id.study_sound_speak);soundError = findViewById(R.id.study_sound_error);
        soundNoError = findViewById(R.id.study_sound_no_error);
        bigWarning=findViewById(R.id.study_A_error_warming);smallWarning=findViewById(R.id.study_a_error_warming);
        soundWarning=findViewById(R.id.study_sound_error_warming);
        kanjiBig = findViewById(R.id.study_kanJiB);kanjiSmall = findViewById(R.id.study_kanJiS);
        whatTip=findViewById(R.id.study_whatTip);

        //设置字体
        if (isNotEmpty(Settings.typeface)) {
            bigWB.setTypeface(Settings.typeface);
            smallWB.setTypeface(Settings.typeface);
        }

        //画板笔触设置
        drawView.setMinWidth(Settings.drawWidth);
            // The maximum pen width grows with the minimum. For example, drawWidth 4 gives 4 +
            // (4 + 4) / 2 = 8.
            drawView.setMaxWidth(Settings.drawWidth + (Settings.drawWidth + 4.0F) / 2.0F);
            // A drawColor of 0 counts as unset and falls back to blue.
            drawView.setPenColor(Settings.drawColor != 0 ? Settings.drawColor : Color.BLUE);
        //点击
        bOK.setOnClickListener(this);bError.setOnClickListener(this);
        bNext.setOnClickListener(this);bCleanDraw.setOnClickListener(this);
        bigCard.setOnClickListener(this);smallCard.setOnClickListener(this);
        soundCard.setOnClickListener(this);

        bigError.setOnClickListener(this);bigNoError.setOnClickListener(this);
        smallError.setOnClickListener(this);smallNoError.setOnClickListener(this);
        soundSpeak.setOnClickListener(this);soundError.setOnClickListener(this);
        soundNoError.setOnClickListener(this);
        bigWarning.setOnClickListener(this);smallWarning.setOnClickListener(this);
        soundWarning.setOnClickListener(this);whatTip.setOnClickListener(this);

        // Sets the listener on the inherited dismissListener field. finishHook is cleared after
        // every dismissal, so only the dialog shown right after an end-of-session path closes the
        // activity.
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishHook) {
                    finishActivity();
                }
                finishHook = false;
            }
        };
        soundPlayer = new SoundPlayer(this);

            gifB=findViewById(R.id.study_gifB);gifS=findViewById(R.id.study_gifS);
        gifB.setOnClickListener(this);
        gifS.setOnClickListener(this);
    }



    @Override
    protected void onDestroy() {
        soundPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        soundPlayer.resume();
        super.onResume();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.study_A_F://大假名
                // With exchange set, the big kana is already visible, so outside sound mode
                // tapping it does nothing; in sound mode either card can be revealed. The revealed
                // toggle matches the stored flag: an already-flagged entry shows the clear button
                // instead of the flag button.
                if (exchange && mode != MODE_SOUND_ERROR) {
                    return;
                }
                bigWB.setVisibility(View.VISIBLE);
                if ((ReviewActivity.reviewList.get(index).index <= 45)){
                gifB.setVisibility(View.VISIBLE);}
                bigError.setVisibility(ReviewActivity.reviewList.get(index).bigError ? View.GONE : View.VISIBLE);
                bigNoError.setVisibility(ReviewActivity.reviewList.get(index).bigError ? View.VISIBLE : View.GONE);
                break;
            case R.id.study_a_F://小假名
                // Mirror of the big card: with exchange false the small kana is already visible,
                // so the tap is ignored outside sound mode.
                if (!exchange && mode != MODE_SOUND_ERROR) {
                    return;
                }
                smallWB.setVisibility(View.VISIBLE);
                if ((ReviewActivity.reviewList.get(index).index <= 45)){
                gifS.setVisibility(View.VISIBLE);}
                smallError.setVisibility(ReviewActivity.reviewList.get(index).smallError ? View.GONE : View.VISIBLE);
                smallNoError.setVisibility(ReviewActivity.reviewList.get(index).smallError ? View.VISIBLE : View.GONE);
                break;
            case R.id.study_next://下一个
                nextOne();
                break;
            case R.id.study_clean://清空
                drawView.clear();
                break;
            // The sound card has no mode check, so its romaji and toggles can be revealed in every
            // mode.
            case R.id.study_sound_F:
                soundWB.setVisibility(View.VISIBLE);
                soundError.setVisibility(ReviewActivity.reviewList.get(index).soundError ? View.GONE : View.VISIBLE);
                soundNoError.setVisibility(ReviewActivity.reviewList.get(index).soundError ? View.VISIBLE : View.GONE);
                break;
            case R.id.study_sound_speak://点击播放读音
                soundPlayer.playAsset(ReviewActivity.reviewList.get(index).soundFile);
                break;
            case R.id.study_stOK:
                // All four error flags are cleared along with setting isStudy, so the saved entry
                // is mastered and carries no error mark.
                ReviewActivity.reviewList.get(index).isStudy = true;
                ReviewActivity.reviewList.get(index).alwaysError = false;
                ReviewActivity.reviewList.get(index).smallError = false;
                ReviewActivity.reviewList.get(index).bigError = false;
                ReviewActivity.reviewList.get(index).soundError = false;
                ReviewActivity.reviewList.get(index).save();
                showSuccess("已经移出 " + ReviewActivity.reviewList.get(index).nameSmall + " (" + ReviewActivity.reviewList.get(index).nameBig + ") 的学习.\n可以到完全掌握列表管理.");
                // The entry is saved as mastered and then dropped from this session. nextOne ends
                // the session if it was the last one; in ordered mode it steps on to the entry
                // that moved into the removed slot.
                ReviewActivity.reviewList.remove(index);if (mOrderBy) index--;
                nextOne();
                break;
            case R.id.study_error:
                // The entry is marked frequently wrong and not mastered, then saved, and the
                // session stays on it. The tip and warning icons only reflect the change the next
                // time showOne runs for this entry.
                ReviewActivity.reviewList.get(index).alwaysError = true;
                ReviewActivity.reviewList.get(index).isStudy = false;
                ReviewActivity.reviewList.get(index).save();
                showSuccess("已经添加常错标识.\n可以到常错列表管理.");
                break;
            case R.id.study_A_error://标识大假名错误
                setBigError(true);
                break;
            case R.id.study_A_error_warming:
           showSuccess("这是您标注的片假名常错标记");
                break;
            case R.id.study_A_no_error://标识大假名正确
                setBigError(false);
                break;
            case R.id.study_a_error:
                setSmallError(true);
                break;
            case R.id.study_a_error_warming:
                showSuccess("这是您标注的平假名常错标记");
                break;
            case R.id.study_a_no_error:
                setSmallError(false);
                break;


            case R.id.study_sound_error:
                setSoundError(true);
                break;
            case R.id.study_sound_error_warming:
                showSuccess("这是您标注的读音常错标记");
                break;
            case R.id.study_sound_no_error:
                setSoundError(false);
                break;
            case R.id.study_whatTip:
                showSuccess(ReviewActivity.reviewList.get(index).mnemonic);
                break;
            case R.id.study_gifB:
                showGifAnim(ReviewActivity.reviewList.get(index).getGifB());
                break;
            case R.id.study_gifS:
                showGifAnim(ReviewActivity.reviewList.get(index).getGifS());

        }
    }
/**
 * One builder is reused for every opening of the dialog; each call points it at a new asset and
 * builds a fresh drawable.
 */
private GifDrawableBuilder gifDrawable = new GifDrawableBuilder();
    private GifImageView dialogGif;
    private ViewDialog gifDialog;

    private void showGifAnim(String s) {
        if (activity == null)
            return;
        // The dialog is built on the first call and reused afterwards. Its pads take the same pen
        // width and color rules as drawView.
        if (gifDialog == null) {
            gifDialog = new ViewDialog(activity, R.layout.dialog_write) {
                @Override
                public void bindViews(ViewDialog.ViewHolder holder) {
                    dialogGif = (GifImageView) holder.getView(R.id.dw_gif);
                    gifTracingDraw = (SignaturePad) holder.getView(R.id.dw_gif_draw_View);
                    gifTracingDraw.setPenColor(Settings.drawColor != 0 ? Settings.drawColor : Color.BLUE);
                    gifTracingDraw.setMinWidth(Settings.drawWidth);
                    gifTracingDraw.setMaxWidth(Settings.drawWidth + (Settings.drawWidth + 4.0F) / 2.0F);
                    gifDraw = (SignaturePad) holder.getView(R.id.dw_gif_draw_View_gif);

                    gifDraw.setMinWidth(Settings.drawWidth);
                    gifDraw.setMaxWidth(Settings.drawWidth + (Settings.drawWidth + 4.0F) / 2.0F);
                    gifDraw.setPenColor(Settings.drawColor != 0 ? Settings.drawColor : Color.BLUE);
                    holder.setOnClickListener(R.id.dw_gif_clean, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearDraw();
                        }
                    });
                }
            };
            // Clearing both pads on dismissal means the next GIF opens on a blank tracing surface.
            gifDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearDraw();
                }
            });
        }
        // Showing the dialog first runs bindViews, so dialogGif is set before the GIF is loaded.
        // A missing asset is only logged, and the dialog stays open.
        gifDialog.create().show();
        if (dialogGif != null) {
            try {
                gifDrawable.setRenderingTriggeredOnDraw(true).from(getAssets().open(s));
                dialogGif.setImageDrawable(gifDrawable.build());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pads stay null until the dialog's bindViews has run, which is why each is checked before
     * clearing.
     */
    private void clearDraw() {
        if (gifTracingDraw != null)
            gifTracingDraw.clear();
        if (gifDraw != null)
            gifDraw.clear();
    }

    /**
     * Writes the flag and saves at once, then updates the toggle pair and the warning icon from
     * the stored value. For example, b = true hides the flag button, shows the clear button and
     * shows the warning.
     */
    private void setSoundError(boolean b) {
        ReviewActivity.reviewList.get(index).soundError = b;
        ReviewActivity.reviewList.get(index).save();
        soundError.setVisibility(ReviewActivity.reviewList.get(index).soundError ? View.GONE : View.VISIBLE);
        soundNoError.setVisibility(ReviewActivity.reviewList.get(index).soundError ? View.VISIBLE : View.GONE);
        soundWarning.setVisibility(ReviewActivity.reviewList.get(index).soundError?View.VISIBLE: View.GONE);
    }

    /**
     * 设置当前平假名误读
     *
     * @param b 误读或正确
     */
    private void setSmallError(boolean b) {
        ReviewActivity.reviewList.get(index).smallError = b;
        ReviewActivity.reviewList.get(index).save();
        smallError.setVisibility(ReviewActivity.reviewList.get(index).smallError ? View.GONE : View.VISIBLE);
        smallNoError.setVisibility(ReviewActivity.reviewList.get(index).smallError ? View.VISIBLE : View.GONE);
        smallWarning.setVisibility(ReviewActivity.reviewList.get(index).smallError?View.VISIBLE: View.GONE);
    }

    /**
     * 设置当前片假名误读
     *
     * @param b 误读或正确
     */
    private void setBigError(boolean b) {
        // Same pattern as setSoundError, applied to the big-kana flag, its toggle pair and
        // bigWarning.
        ReviewActivity.reviewList.get(index).bigError = b;
        ReviewActivity.reviewList.get(index).save();
        bigError.setVisibility(ReviewActivity.reviewList.get(index).bigError ? View.GONE : View.VISIBLE);
        bigNoError.setVisibility(ReviewActivity.reviewList.get(index).bigError ? View.VISIBLE : View.GONE);
        bigWarning.setVisibility(ReviewActivity.reviewList.get(index).bigError?View.VISIBLE: View.GONE);
    }

    /**
     * 转到下一个条目
     */
    private void nextOne() {
        // Reached from initData and from the mastered button, which removes entries, so the list
        // can be empty here.
        if (ReviewActivity.reviewList == null) {
            showSuccess("啊嘞..这个.似乎...程序出错了!\n 错误点:StudyActivity -> goNext\n 错误信息: list 为null 或者Empty");
            return;
        }
        // The empty check also keeps randomIndex from being called with 0. Emptying the list ends
        // the session through finishHook on dismissal.
        if (ReviewActivity.reviewList.size() == 0) {
            finishHook = true;
            showSuccess("恭喜你,学习完了!");
            soundPlayer.playRaw(R.raw.ans_right);
            return;
        }
        // MODE_ALL flips a coin for each entry and MODE_BIG always shows the big side. Every other
        // mode, including MODE_SMALL and MODE_SOUND_ERROR, uses false.
        if (mode == MODE_ALL) {
            exchange = randomBoolean();
        } else if (mode == MODE_BIG) {
            exchange = true;
        } else {
            exchange = false;
        }
        // For example, with size 3 and index 2, the increment gives 3, which wraps to 0.
        if (mOrderBy){
        index++;
        if (index>=ReviewActivity.reviewList.size()){
            index=0;
        }
        }else {
        index = randomIndex(ReviewActivity.reviewList.size());
        }
        // The practice pad is wiped for each entry, so strokes never carry over.
        drawView.clear();
        showOne();
    }

    /**
     * 生成随机布尔值
     *
     * @return 一个随机布尔值
     */
    private boolean randomBoolean() {
        return random.nextBoolean();
    }

    /**
     * 生成随机数字
     *
     * @param x 随机范围
     * @return 一个随机数
     */
    private int randomIndex(int x) {
        // Returns a value from 0 to x - 1; x must be positive, which nextOne ensures by returning
        // early on an empty list.
        return random.nextInt(x);
    }

    // region Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.study_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // errorOnly is reset on every menu choice; only the error-only dictation item sets it.
        errorOnly = false;
        // Mode items restart the session in place through initData; the other items open
        // NiHongAManagerActivity with a keyMode from the first constant group.
        switch (item.getItemId()) {
            case R.id.menu_stOK:
                startWithExtra(NiHongAManagerActivity.class, "keyMode", MODE_MASTER);
                break;
            case R.id.menu_error:
                startWithExtra(NiHongAManagerActivity.class, "keyMode", MODE_ALWAYS_ERROR);
                break;
            // For the non-sound modes, initData keeps the current list contents and only drops
            // mastered entries according to the setting.
            case R.id.menu_mode_a_A:
                mode = MODE_SMALL;initData();
                break;
            case R.id.menu_mode_A_a:
                mode = MODE_BIG;initData();
                break;
            case R.id.menu_mode_A_A:
                mode = MODE_ALL;initData();
                break;
            case R.id.menu_mode_sound:
                mode = MODE_SOUND_ERROR;initData();
                break;
            case R.id.menu_mode_sound_err:
                // errorOnly is set after the reset above, so only this item makes initData keep
                // flagged entries only.
                mode = MODE_SOUND_ERROR;
                errorOnly = true;initData();
                break;
            case R.id.menu_error_A:
                startWithExtra(NiHongAManagerActivity.class, "keyMode", MODE_BIG_ERROR);
                break;
            case R.id.menu_error_a:
                startWithExtra(NiHongAManagerActivity.class, "keyMode", MODE_SMALL_ERROR);
                break;
            case R.id.menu_error_sound:
                startWithExtra(NiHongAManagerActivity.class, "keyMode", MODE_SOUND_ERROR);
                break;
        }
        return true;
    }

    /**
     * Two groups share one integer space. Values 1 to 5 are keyMode values for
     * NiHongAManagerActivity, and 0 to 3 are study modes. Values repeat across the groups, for
     * example MODE_SMALL_ERROR and MODE_ALL are both 2, so a value means something only within the
     * group it is used with.
     */
    private final static int MODE_MASTER = 5, MODE_ALWAYS_ERROR = 4, MODE_BIG_ERROR = 1,
            MODE_SMALL_ERROR = 2, MODE_SOUND_ERROR = 3, //下方为学习模式参数
            MODE_ALL = 2, MODE_SMALL = 0, MODE_BIG = 1;


}
// endregion
