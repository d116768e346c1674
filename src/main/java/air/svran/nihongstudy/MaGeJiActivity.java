/*
 * Runs a listen-and-pick drill for kana that look alike: loadGroups sorts the shared
 * Settings.words list into ten look-alike groups, pickRandom picks a group and a target kana in
 * it, and nextQuestion shows that group in a two-column grid and plays the target's sound. Tapping
 * a cell records chosenIndex and chosenItem and refreshes the grid so the check mark moves. The OK
 * button compares the choice with the target and shows a result popup. The answered flag links
 * these steps: it is set when an answer is submitted, and the popup's dismiss listener moves to a
 * new question only when it is set, then clears it.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;
import air.svran.wdg.RecycleViewAdapter.CommonAdapter;
import air.svran.wdg.RecycleViewAdapter.MultiItemTypeAdapter;
import air.svran.wdg.RecycleViewAdapter.base.ViewHolder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 字形相近假名的听音辨认练习 */
public class MaGeJiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView soundButton;
    private SoundPlayer soundPlayer;
    private RecyclerView listView;
    private CommonAdapter adapter;
    private View tipButton;
    private FloatingActionButton okButton;
    private TextView answerText;
    private View tipLayout;

    /**
     * Target kana of the current question. chosenItem is the cell the user last tapped; both are
     * per-group copies made by copyForGroup.
     */
    private NiHongA currentItem;
    private NiHongA chosenItem;
    private Random random;

    /**
     * Holds the ten group lists in the order loadGroups adds them, and groupIndex indexes into it.
     */
    private List<List<NiHongA>> groups = new ArrayList<>();
    private List<NiHongA> currentGroup = new ArrayList<>();
    // 字形相近的假名组
    private List<NiHongA> groupA = new ArrayList<>();
    private List<NiHongA> groupKa = new ArrayList<>();
    private List<NiHongA> groupSa = new ArrayList<>();
    private List<NiHongA> groupTa = new ArrayList<>();
    private List<NiHongA> groupNa = new ArrayList<>();
    private List<NiHongA> groupHa = new ArrayList<>();
    private List<NiHongA> groupMa = new ArrayList<>();
    private List<NiHongA> groupYa = new ArrayList<>();
    private List<NiHongA> groupRa = new ArrayList<>();
    private List<NiHongA> groupWa = new ArrayList<>();

    // 每组包含的字形相近的假名
    private String rowAText = "アフヲヌワラウう";
    private String rowKaText = "クケサタスメ";
    private String rowSaText = "ヨユコロニエ";
    private String rowTaText = "ミシソツノン";
    private String rowNaText = "ねれわぬめ";
    private String rowHaText = "くへしつとレてヘ";
    private String rowMaText = "ナチテマムヤや";
    private String rowYaText = "まもモキいこに";
    private String rowRaText = "ろるちらあおきさ";
    private String rowWaText = "イトルリりはほけ";

    /**
     * Set when an answer is submitted, and read and cleared by the popup dismiss listener.
     */
    private boolean answered = false;
    /**
     * -1 means nothing is chosen for the current question. The grid reads it to draw the check
     * mark, and the OK button reads it to refuse an empty submission.
     */
    private int chosenIndex = -1;
    private int groupIndex = -1;
    private int itemIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_ge_ji);
        bindViews();
        loadGroups();
        initList();
        // Order matters: bindViews creates listView and soundPlayer, loadGroups fills groups, and
        // initList creates the adapter, all of which nextQuestion uses.
        nextQuestion();
    }

    private void nextQuestion() {
        if (this.groups == null) {
            loadGroups();
        }
        // After a successful loadGroups this list always holds ten lists. It is empty only when
        // loadGroups returned early for missing data, and on that path its message is shown again.
        if (this.groups.size() == 0) {
            showSuccess("数据有问题,请重启程序后再试!");
            return;
        }
        pickRandom();
        if (this.currentItem == null) {
            showSuccess("没有获取到假名数据.");
            return;
        }
        // groupIndex was set by pickRandom, so the grid shows exactly the group the target was
        // drawn from, with the target at itemIndex in it.
        this.currentGroup = this.groups.get(groupIndex);
        // Clearing the selection forces a new tap before OK is accepted, so the chosenItem left
        // from the previous question is never compared.
        this.chosenIndex = -1;
        // 刷新列表,并且播放音频
        this.adapter.replaceAll(this.currentGroup);
        this.soundPlayer.playAsset(this.currentItem.soundFile);
    }

    private void initList() {
        this.adapter = new CommonAdapter<NiHongA>(activity, R.layout.item_ma_ge_ji,
                this.currentGroup) {
            @Override
            protected void convert(ViewHolder holder, NiHongA word, int pos) {
                // Shows the katakana form when this group's copy of the word was flagged
                // inGroupBig, otherwise the hiragana form. Only the cell at chosenIndex shows the
                // check mark.
                holder.setVisible(R.id.item_mgj_Check, pos == chosenIndex)
                        .setText(R.id.item_mgj_Text, word.inGroupBig ? word.nameBig : word.nameSmall);
                if (isNotEmpty(Settings.typeface)) {
                    ((TextView) holder.getView(R.id.item_mgj_Text)).setTypeface(Settings.typeface);
                }
            }
        };
        this.listView.setLayoutManager(new GridLayoutManager(activity, 2));
        this.listView.setAdapter(this.adapter);
        // 设置行点击事件!
        this.adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The refresh below is what moves the check mark, because convert compares each
                // position with chosenIndex.
                chosenIndex = position;
                chosenItem = (NiHongA) adapter.getDatas().get(position);
                // 刷新并且改变状态!
                adapter.replaceAll(currentGroup);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }


    /**
     * 清空列表
     * @param list 要清空的列表
     */
    private void clearList(List list) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
    }

    /**
     * 抽取一个随机假名! 并且记录其所在组和位置!
     */
    private void pickRandom() {
        if (this.random == null) {
            // Created once, on first use, and seeded from the thread's CPU time in milliseconds.
            this.random = new Random(SystemClock.currentThreadTimeMillis());
        }
        // The draw is uniform over the ten groups first and then over the members of the chosen
        // group, so a kana in a small group comes up more often than one in a large group. nextInt
        // needs a positive bound, so each group must hold at least one word.
        this.groupIndex = this.random.nextInt(this.groups.size());
        this.itemIndex = this.random.nextInt(this.groups.get(this.groupIndex).size());
        this.currentItem = this.groups.get(this.groupIndex).get(this.itemIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mgj_Sound:
                // 播放发音!
                if (this.currentItem != null)
                    soundPlayer.playAsset(this.currentItem.soundFile);
                break;
            case R.id.mgj_Tip1:
                // 弹窗显示提示!
                showSuccess("这个模式,是把字形相近/者相似的列出来练习.\n" +
                        "初学者见到这些字形相近的文字都有一种想说:**** 的冲动.所以这个模式叫 麻辣隔壁/妈个ji(姬)模式;\n如果你有什么好的点子,可以来酷安反馈哟!");
                break;
            case R.id.mgj_ok:
                // 提交答案!
                if (this.chosenIndex == -1) {
                    showSuccess("请先选择答案");
                    break;
                }
                // Set before the null check and before the popup, so that closing the result popup
                // moves to the next question.
                this.answered = true; // 显示了答案,确保能进入下一题
                if (this.currentItem == null) return;
                // Reveals the target in the same form the grid uses for this group.
                this.answerText.setText(this.currentItem.inGroupBig ?
                        this.currentItem.nameBig : this.currentItem.nameSmall);
                // For example, if the target is the ク copy in the ク group and the user tapped that
                // same cell, all three fields match, so the right-answer sound plays.
                if (isAnswerCorrect()) {
                    // 正确时播放正确音效并提示!
                    this.soundPlayer.playRaw(R.raw.ans_right);
                    showSmile("回答正确! " +
                            "读音: " + this.currentItem.loMaSound +
                            "\n平假名: " + this.currentItem.nameSmall +
                            " 片假名: " + this.currentItem.nameBig);
                    resumePopup();
                } else {
                    // 错误时播放错误音效并提示!
                    this.soundPlayer.playRaw(R.raw.ans_wrong);
                    showWarning("回答不对噢! " +
                            "读音: " + this.currentItem.loMaSound +
                            "\n平假名: " + this.currentItem.nameSmall +
                            " 片假名: " + this.currentItem.nameBig);
                    resumePopup();
                }
        }
    }

    private boolean isAnswerCorrect() {
        // All three of hiragana, katakana and romaji must match. NiHongA.equals, by contrast,
        // accepts an equal index on its own.
        if (this.chosenItem == null || this.currentItem == null) return false;
        if (!this.currentItem.nameSmall.equals(this.chosenItem.nameSmall)) return false;
        if (!this.currentItem.nameBig.equals(this.chosenItem.nameBig)) return false;
        if (!this.currentItem.loMaSound.equals(this.chosenItem.loMaSound)) return false;
        return true;
    }

    /**
     * 初始化分组,将所有学习数据都做一遍分割
     */
    private void loadGroups() {
        // 没有假名数据时提示
        if (Settings.words == null || Settings.words.size() <= 0) {
            showSuccess("数据有问题,请重启程序后再试!");
            return;
        }
        // 现在还有数据,清空原来的数据!
        clearList(this.groupA);
        clearList(this.groupKa);
        clearList(this.groupSa);
        clearList(this.groupTa);
        clearList(this.groupNa);
        clearList(this.groupHa);
        clearList(this.groupMa);
        clearList(this.groupYa);
        clearList(this.groupRa);
        clearList(this.groupWa);
        // 把数据按照字形相近的组分割
        for (int i = 0; Settings.words != null && i < Settings.words.size(); i++) {
            NiHongA item = Settings.words.get(i);
            if (this.rowAText.contains(item.nameBig) || this.rowAText.contains(item.nameSmall)) {
                this.groupA.add(copyForGroup(item,  this.rowAText));
            }
            if (this.rowKaText.contains(item.nameBig) || this.rowKaText.contains(item.nameSmall)) {
                this.groupKa.add(copyForGroup(item, this.rowKaText));
            }
            if (this.rowSaText.contains(item.nameBig) || this.rowSaText.contains(item.nameSmall)) {
                this.groupSa.add(copyForGroup(item, this.rowSaText));
            }
            if (this.rowTaText.contains(item.nameBig) || this.rowTaText.contains(item.nameSmall)) {
                this.groupTa.add(copyForGroup(item, this.rowTaText));
            }
            if (this.rowNaText.contains(item.nameBig) || this.rowNaText.contains(item.nameSmall)) {
                this.groupNa.add(copyForGroup(item, this.rowNaText));
            }
            if (this.rowHaText.contains(item.nameBig) || this.rowHaText.contains(item.nameSmall)) {
                this.groupHa.add(copyForGroup(item, this.rowHaText));
            }
            if (this.rowMaText.contains(item.nameBig) || this.rowMaText.contains(item.nameSmall)) {
                this.groupMa.add(copyForGroup(item, this.rowMaText));
            }
            if (this.rowYaText.contains(item.nameBig) || this.rowYaText.contains(item.nameSmall)) {
                this.groupYa.add(copyForGroup(item, this.rowYaText));
            }
            if (this.rowRaText.contains(item.nameBig) || this.rowRaText.contains(item.nameSmall)) {
                this.groupRa.add(copyForGroup(item, this.rowRaText));
            }
            if (this.rowWaText.contains(item.nameBig) || this.rowWaText.contains(item.nameSmall)) {
                this.groupWa.add(copyForGroup(item, this.rowWaText));
            }
        }
        // 准备数据源!
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        } else {
            this.groups.clear();
        }
        this.groups.add(this.groupA);
        this. groups.add(this.groupKa);
        this.groups.add(this.groupSa);
        this.groups.add(this.groupTa);
        this.groups.add(this.groupNa);
        this.groups.add(this.groupHa);
        this.groups.add(this.groupMa);
        this.groups.add(this.groupYa);
        this.groups.add(this.groupRa);
        this.groups.add(this.groupWa);
    }

    /**
     * 根据分组生成一个新的假名副本,并且标记它在组中是否以片假名出现
     * @param word 要复制的词
     * @param group 它所处的组
     */
    private NiHongA copyForGroup(NiHongA word, String group) {
        // Copies the content fields through the eight-argument constructor. The copy's study and
        // error flags keep their defaults, and inGroupBig starts false.
        NiHongA newItem = new NiHongA(
                word.index,
                word.nameSmall,
                word.nameBig,
                word.loMaSound,
                word.mark,
                word.soundFile,
                word.mnemonic,
                word.includeToLean);
        // 判断组中是否包含片假名,如果包含,则标记为true
        if (group.contains(newItem.nameBig)) {
            newItem.inGroupBig = true;
        }
        return newItem;
    }

    private void bindViews() {
        this.soundButton = findViewById(R.id.mgj_Sound);
        this.listView = findViewById(R.id.mgj_list);
        this.okButton = findViewById(R.id.mgj_ok);
        this.tipButton = findViewById(R.id.mgj_Tip1);
        this.answerText = findViewById(R.id.mgj_Tip2);
        this.tipLayout = findViewById(R.id.mgj_TipLlt);

        if (isNotEmpty(Settings.typeface)) {
            this.answerText.setTypeface(Settings.typeface);
        }
        // If the popup closes while answered is false, the current question stays on screen. After
        // a submitted answer, closing it loads a new question.
        this.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (answered)
                    nextQuestion();
                answered = false;
            }
        };
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        };

        this.okButton.setOnClickListener(this);
        this.tipButton.setOnClickListener(this);
        this.answerText.setOnClickListener(this);
        this.tipLayout.setOnClickListener(this);
        this.soundButton.setOnClickListener(this);

        // Created last in bindViews. onResume and onDestroy both call it, and they run after
        // onCreate.
        this.soundPlayer = new SoundPlayer(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base class tears down the activity.
        this.soundPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        this.soundPlayer.resume();
        super.onResume();
    }
}
