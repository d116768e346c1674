/*
 * Runs a timed listening quiz over kana. A settings panel fixes the option count, the seconds per
 * question and the pause after a miss. Each round then plays a sound, and the user picks the
 * matching kana from one grid, or from two grids (small and big form) in single mode. startTest
 * seeds the run, nextQuestion draws one item and removes it from the shared
 * ReviewActivity.reviewList, pickQuestions builds the option lists, startQuestion shows them and
 * starts a CountDownTimer, and submitAnswer scores a click or a timeout. Scoring posts a delayed
 * handler message, and once reviewList is empty a summary goes to TestResultActivity and this
 * screen finishes.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;
import air.svran.wdg.RecycleViewAdapter.CommonAdapter;
import air.svran.wdg.RecycleViewAdapter.MultiItemTypeAdapter;
import air.svran.wdg.RecycleViewAdapter.base.ViewHolder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * State is shared through two static lists held by other screens: ReviewActivity.reviewList loses
 * one item per question, so it is empty after a full run, and TestResultActivity.results gains
 * each missed or timed-out item.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * current is the item being asked; pickedSmall and pickedBig are the picks from the first and
	 * second grid, reset to null before each question so submitAnswer can tell when a grid is
	 * still unanswered.
	 */
	private NiHongA current, pickedSmall, pickedBig;
    /**
     * Size of reviewList when the test starts; it is the denominator for the progress counter, the
     * score and the average time.
     */
    private int totalCount;//总数

    /*测试设置*/
    private TextView levelText;//测验难度设置

    private AppCompatSeekBar levelSeek;
    private TextView intervalText;//间隔时间设置
    private AppCompatSeekBar intervalSeek;

    private Button startButton;//开始测试
    private View listLayout;
    private TextView errorTimeText;
    private AppCompatSeekBar errorTimeSeek;
    /**
     * Recreated for every question in startQuestion and null until the first one, which is why
     * onPause and onDestroy check it.
     */
    private CountDownTimer countDown;
    /**
     * Seeded once from the clock in onCreate; it picks both the item asked and the distractors
     * drawn.
     */
    private Random random;
    /**
     * Updated only on correct answers; both stay null if every answer was wrong or timed out, and
     * the summary then prints a dash.
     */
    private NiHongA fastestItem;
    private NiHongA slowestItem;
    private SoundPlayer soundPlayer;
    /**
     * When set, readIntentExtras rebuilds reviewList from every word that carries an error flag.
     */
    private boolean errorMode;//答案错误转跳模式
    private boolean singleMode;//是否单选,是则平假名,片假名一行一个识别 否则为全当作平假名
    /**
     * Read when the test starts to decide whether the OK button is shown, and on every delayed
     * step to decide whether to advance.
     */
    private CheckBox autoNextCheck;

    /*测试主体*/
    private LinearLayout settingLayout;//测试设置内容
    private TextView countText;//测试题号
    private TextView timeText;//测试完成时间
    private LinearLayout timeLayout;//时间布局
    private TextView tip1Text;//测试提示1
    private ImageView soundButton;//重放发音
    private TextView tip2Text;//测试提示2
    private LinearLayout tipLayout;//提示布局
    private CommonAdapter<NiHongA> listAdapter;//测试小片假名备选项
    private RecyclerView listView;
    private CommonAdapter<NiHongA> listAdapter2;//测试大片假名备选项
    private RecyclerView listView2;

	private FloatingActionButton okButton;//下一个紧张啦~

    private boolean selectAll = false;//选择的是否全部平假名
    private boolean useBig = false;//选择片假名

    private List<NiHongA> smallItems = new ArrayList<>();//备选小假名
	private List<NiHongA> bigItems = new ArrayList<>();//备选大假名

    /**
     * Grid positions of the current picks, -1 for none; each adapter compares its bound position
     * with these to place the check mark.
     */
    private int selectedSmallIndex = -1;//选择的小假名
    private int selectedBigIndex = -1;//选择的大假名

    /**
     * These defaults hold until the matching seek bar is released; each listener commits progress
     * plus its offset (2, 2 and 3) only in onStopTrackingTouch.
     */
    private int errorPauseSeconds = 2;//回答错误停留时间
    private int levelValue = 5;//难度
    private int intervalSeconds = 5;//时间,单位:秒

    private long totalTime = 0;//总用时
    /**
     * Stamped right after the timer starts and not reset on resume, so time spent paused still
     * counts toward the answer time.
     */
    private long questionStart = 0;//开始计时
    private long answerTime = 0;//回答时间

    /**
     * Handles only timeoutMessage, which submitAnswer posts after every outcome. With
     * autoNextCheck on, it only hides the popup and leaves advancing to the OK button; otherwise
     * it moves to the next question.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == timeoutMessage) {
                if (autoNextCheck.isChecked()) {
                    hidePopup();
                } else {
                    nextQuestion();
                }
            }
            return true;
        }
    });//延时下一题
    /**
     * Filled fresh for each question; keying by index keeps the options distinct and puts the
     * answer in the set before any distractor.
     */
    private SparseArray<NiHongA> answerMap = new SparseArray<>();//备选答案
    /**
     * Starts at 5000 ms, the default interval when the field is set up, so only a correct answer
     * faster than that becomes fastestItem; changing the interval later does not move this
     * starting value.
     */
    private long shortestTime = intervalSeconds * 1000;//最短用时
    private long longestTime = 0;//最长用时
    /**
     * Set by startTest when there is nothing to quiz, so that dismissing its message popup closes
     * the screen; the dismiss listener clears it again.
     */
    private boolean finishOnDismiss = false;//finish onDismiss 返回标志
    private boolean finished = false;//测试完成所有
    private boolean answered = false;//已回答
    /**
     * True once startTest passes its empty check; onResume restarts the timer only then, because
     * countDown is still null before that.
     */
    private boolean wasRunning = false;//是否开始了测试
    /**
     * Gate for nextQuestion: set when an answer is scored or the test starts, and cleared as soon
     * as a question is drawn, so a second trigger for the same round does nothing.
     */
    private boolean waitingNext = false;//等待下一题中
    /**
     * Time of the last back press that showed the exit hint; a second press within 1500 ms leaves.
     */
    private long backPressTime = 0;
    /**
     * What-code of the delayed advance message; submitAnswer sends it and onDestroy removes it.
     */
    private int timeoutMessage = 0x1025;//延时下一题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Views and listeners come first; the quiz itself waits for the start button, so no
        // question is drawn here.
        bindViews();
        readIntentExtras();
        initRandom();


    }

    private void initRandom() {
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Builds the option grids once per test, after levelValue is final; startQuestion later pushes
     * the refilled smallItems and bigItems to them with replaceAll.
     */
    private void setupLists() {
        listAdapter = new CommonAdapter<NiHongA>(activity, R.layout.item_ma_ge_ji, smallItems) {
            @Override
            protected void convert(ViewHolder holder, NiHongA niHongA, int position) {
                // The plain check mark follows the selection, while the right or wrong mark shows
                // only on the selected cell after scoring, by comparing current with pickedSmall.
                boolean selected = position == selectedSmallIndex;
                boolean showMark = selected && answered && current != null;
                // The label uses the big form only in one-grid mode with useBig; in single mode
                // this grid shows the small form and the second grid shows the big one.
                holder.setVisible(R.id.item_mgj_Check, position == selectedSmallIndex)
                        .setVisible(R.id.item_mgj_Check_none, showMark && !current.equals(pickedSmall))
                        .setVisible(R.id.item_mgj_Check_True, showMark && current.equals(pickedSmall))
                        .setText(R.id.item_mgj_Text, !singleMode && useBig ? niHongA.nameBig : niHongA.nameSmall);
                if (isNotEmpty(Settings.typeface)) {
                    TextView text = holder.getView(R.id.item_mgj_Text);
                    text.setTypeface(Settings.typeface);
                }
            }
        };
        // Two columns once there are more than four options, so level 5 gives three rows with one
        // empty cell; up to four options stack in one column.
        listView.setLayoutManager(new GridLayoutManager(activity, levelValue > 4 ? 2 : 1));
        listView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Picks are frozen once the question is scored.
                if (answered) return;
                selectedSmallIndex = position;
                pickedSmall = listAdapter.getDatas().get(position);
                // Both grids are rebound so the check mark moves to the new cell. submitAnswer
                // then scores only when every needed grid has a pick, so in single mode the first
                // click only marks a cell.
                listAdapter.replaceAll(smallItems);
                if (listAdapter2 != null) {
                    listAdapter2.replaceAll(bigItems);
                }
                submitAnswer(false);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The second grid exists only in single mode; it holds the same options in a separate
        // shuffle and shows the big form.
        if (singleMode) {
            listAdapter2 = new CommonAdapter<NiHongA>(activity, R.layout.item_ma_ge_ji, bigItems) {
                @Override
                protected void convert(ViewHolder holder, NiHongA niHongA, int position) {
                    boolean selected = position == selectedBigIndex;
                    boolean showMark = selected && answered && current != null;
                    holder.setVisible(R.id.item_mgj_Check, position == selectedBigIndex)
                            .setVisible(R.id.item_mgj_Check_none, showMark && !current.equals(pickedBig))
                            .setVisible(R.id.item_mgj_Check_True, showMark && current.equals(pickedBig))
                            .setText(R.id.item_mgj_Text, niHongA.nameBig);
                    if (isNotEmpty(Settings.typeface)) {
                        TextView text = holder.getView(R.id.item_mgj_Text);
                        text.setTypeface(Settings.typeface);
                    }
                }
            };
            listView2.setLayoutManager(new GridLayoutManager(activity, levelValue > 4 ? 2 : 1));
            listView2.setAdapter(listAdapter2);
            listAdapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (answered) return;
                    selectedBigIndex = position;
                    pickedBig = listAdapter2.getDatas().get(position);
                    listAdapter2.replaceAll(bigItems);
                    if (listAdapter != null) {
                        listAdapter.replaceAll(smallItems);
                    }
                    submitAnswer(false);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
    }

    /**
     * Draws the next item at random and removes it, so each item is asked once, then fills both
     * option lists with it plus random distractors from Settings.words.
     */
    private void pickQuestions() {
        if (ReviewActivity.reviewList.isEmpty()) return;//理论上不会出现这个问题
        current = ReviewActivity.reviewList.get(random.nextInt(ReviewActivity.reviewList.size()));
        // remove(Object) drops the first equal element, so reviewList shrinks by exactly one per
        // question, which the progress counter relies on.
        ReviewActivity.reviewList.remove(current);
        answerMap.clear();
        smallItems.clear();
        bigItems.clear();

        // The answer goes in first, so the loop only has to add distractors.
        answerMap.put(current.index, current);
        // The SparseArray is keyed by index, so repeat draws of the same kana overwrite and the
        // loop runs until levelValue distinct options exist. Settings.words must hold at least
        // levelValue distinct indices or this never ends.
        while (answerMap.size() < levelValue) {
            NiHongA niHongA = Settings.words.get(random.nextInt(Settings.words.size()));
            answerMap.put(niHongA.index, niHongA);
        }
        // valueAt walks the keys in ascending order, so the lists come out sorted by index until
        // shuffled; each list is shuffled separately, so the two grids order the same options
        // differently.
        for (int i = 0; i < answerMap.size(); i++) {
            smallItems.add(answerMap.valueAt(i));
            bigItems.add(answerMap.valueAt(i));
        }
        Collections.shuffle(smallItems);
        Collections.shuffle(bigItems);
    }

    /**
     * Scores the current question once; it is called with false on each grid click and with true
     * by the timer's onFinish.
     */
    private void submitAnswer(boolean timeout) {
        // Nothing happens until every needed grid has a pick, so a half-answered single-mode
        // question keeps running; a timeout skips these checks and counts as a miss.
        if (answered) return;
        if (!timeout && pickedSmall == null) return;
        if (!timeout && singleMode && pickedBig == null) return;
        // The timer is stopped first so that onFinish cannot score the same question again as a
        // timeout.
        countDown.cancel();
        answerTime = System.currentTimeMillis();
        answered = true;
        // Elapsed ms for this question: started at 10000 and answered at 13250 gives 3250. It is
        // added to totalTime for every outcome, timeouts included.
        long run = answerTime - questionStart;
        totalTime += run;
        // Reveals the correct answer, with both forms as small/big in single mode and otherwise
        // the form the test asks for.
        tip2Text.setText(singleMode ? current.nameSmall + "/" + current.nameBig : useBig ? current.nameBig : current.nameSmall);
        // A timeout is recorded with its reason in results and is held for errorPauseSeconds
        // before the delayed step.
        if (timeout) {
            soundPlayer.playRaw(R.raw.ans_wrong);
            current.testErrorInfo = "回答超时";
            if (TestResultActivity.results == null) TestResultActivity.results = new ArrayList<>();
            TestResultActivity.results.add(current);
            showSuccess("回答超时!\n正确答案:" + (useBig ? current.nameBig : current.nameSmall));
            pausePopup();
            waitingNext = true;
            handler.sendEmptyMessageDelayed(timeoutMessage, errorPauseSeconds * 1000);
            return;
        }
        // A correct answer needs the first pick, and in single mode the second too; pickedBig is
        // read only when singleMode is set, where the guard above made it non-null.
        if (pickedSmall.equals(current) && (!singleMode || pickedBig.equals(current))) {//回答正确
            // Only correct answers feed the fastest and slowest stats, and a correct answer waits
            // a fixed 2000 ms rather than errorPauseSeconds.
            if (run > longestTime) {
                longestTime = run;
                slowestItem = current;
            }
            if (run < shortestTime) {
                shortestTime = run;
                fastestItem = current;
            }
            soundPlayer.playRaw(R.raw.ans_right);
            showSmile("回答正确!");
            waitingNext = true;
            handler.sendEmptyMessageDelayed(timeoutMessage, 2000);
            return;
        }
        if (TestResultActivity.results == null) TestResultActivity.results = new ArrayList<>();
        String error = "";
        String errorType = "";
        // In single mode each wrong grid adds its own line and marks current with inGroupSmall or
        // inGroupBig. A right small pick with a wrong big pick gives only the big-form line and
        // the prefix 片假名; outside single mode errorType stays empty.
        if (singleMode) {
            if (!pickedSmall.equals(current)) {
                error = "(平假名错答为: " + pickedSmall.nameSmall + " / " + pickedSmall.nameBig + "/" + pickedSmall.loMaSound + ")";
                errorType = "平假名\n";
                current.inGroupSmall = true;
            }
            if (!pickedBig.equals(current)) {
                // A newline is added only when a small-form error line is already there.
                error += isNotEmpty(error) ? "\n" : "";
                error += "(片假名错答为: " + pickedBig.nameSmall + " / " + pickedBig.nameBig + "/" + pickedBig.loMaSound + ")";
                errorType += "片假名\n";
                current.inGroupBig = true;
            }
        } else {
            error = "回答错误: 错答为(" + pickedSmall.nameSmall + " / " + pickedSmall.nameBig + "/" + pickedSmall.loMaSound + ")";
        }
        current.testErrorInfo = error;
        soundPlayer.playRaw(R.raw.ans_wrong);
        showWarning(errorType + "回答错误!\n正确答案:" + (singleMode ? current.nameSmall + "/" + current.nameBig : useBig ? current.nameBig : current.nameSmall));
        TestResultActivity.results.add(current);
        handler.sendEmptyMessageDelayed(timeoutMessage, errorPauseSeconds * 1000);
        waitingNext = true;
    }

    /**
     * Advances to the next item, or ends the test when reviewList is empty; it does nothing after
     * the end or when no scored answer is waiting.
     */
    private void nextQuestion() {
        if (finished) return;
        if (!waitingNext) return;
        if (ReviewActivity.reviewList == null) {
            showSuccess("没读取到任何假名数据!");
            return;
        }
        waitingNext = false;
        // End of test: builds the summary and the score for TestResultActivity, then closes this
        // screen; finished stops later handler messages and onResume from restarting anything.
        if (ReviewActivity.reviewList.isEmpty()) {
            finished = true;
            Intent intent = new Intent(activity, TestResultActivity.class);
            //精确到小数点后两位:
            DecimalFormat df = new DecimalFormat("#.##%");
            // Correct count is totalCount minus the size of results, since each miss or timeout
            // adds one entry. For example, 8 asked with 2 misses gives 6 correct and a ratio of
            // 0.75, shown as 75%, while 3 asked with 1 miss shows 66.67%. The average is in whole
            // ms, totalTime / totalCount.
            String message = "难度: " + levelValue + " , 限时: " + intervalSeconds + "s/个 , 共测验 " + totalCount + " 个" + (singleMode ? " 片假名+平" : (useBig ? "片" : "平")) + "假名\n" +
                    "正确" + (totalCount - TestResultActivity.results.size()) + "个 , 错误" + TestResultActivity.results.size() + "个 , 正确率" + df.format((((double) (totalCount - TestResultActivity.results.size()) * 100 / totalCount) / 100)) + "\n" +
                    "总用时: " + totalTime + "ms 平均用时: " + (totalTime / totalCount) + "ms \n" +
                    "假名: " + (slowestItem == null ? " - " : (useBig ? slowestItem.nameBig : slowestItem.nameSmall)) + " 用时最长: " + (slowestItem == null ? " - " : longestTime) + "ms\n" +
                    "假名: " + (fastestItem == null ? " - " : (useBig ? fastestItem.nameBig : fastestItem.nameSmall)) + " 用时最短: " + (fastestItem == null ? " - " : shortestTime) + "ms\n" +
                    "继续努力,无论学习什么需要持之以恒哟!";
            intent.putExtra("DESC", message);
            // Integer percentage that truncates: 2 of 3 correct gives 200 / 3 = 66.
            intent.putExtra("SCORE", ((totalCount - TestResultActivity.results.size()) * 100 / totalCount));
            // The mode flags are passed on exactly as this screen received them.
            intent.putExtra("useBig", getIntent().getBooleanExtra("useBig", false));
            intent.putExtra("oneMode", getIntent().getBooleanExtra("oneMode", false));
            launchIntent(intent);

            finishActivity();
            return;
        }
        // Clears the last round's picks so the adapters show no mark and submitAnswer waits for
        // new clicks.
        selectedSmallIndex = -1;
        selectedBigIndex = -1;
        pickedSmall = null;
        pickedBig = null;
        pickQuestions();
        startQuestion();
    }

    /**
     * Shows the drawn question and starts its timer; pickQuestions must have run first so that
     * current and the option lists are filled.
     */
    private void startQuestion() {
        if (listAdapter != null) {
            listAdapter.replaceAll(smallItems);
        }
        if (singleMode) {
            if (listAdapter2 != null) {
                listAdapter2.replaceAll(bigItems);
            }
        }
        soundPlayer.playAsset(current.soundFile);
        // The counter includes the current item because pickQuestions already removed it: 10 in
        // total with 9 left shows 1/10.
        countText.setText(String.format(Locale.CHINA, "%d/%d", totalCount - ReviewActivity.reviewList.size(), totalCount));
        tip1Text.setText(current.loMaSound);
        // Ticks once a second over intervalSeconds; the timer object is replaced for every
        // question, so onPause and onResume act on the current one.
        countDown = new CountDownTimer(intervalSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(String.valueOf(millisUntilFinished / 1000));
                // Seconds truncate, so 2999 ms left shows 2; the color shifts from grey through
                // orange to red over the last three seconds.
                if (millisUntilFinished / 1000 > 3) timeText.setTextColor(Color.parseColor("#333333"));
                if (millisUntilFinished / 1000 == 3) timeText.setTextColor(Color.parseColor("#FF9900"));
                if (millisUntilFinished / 1000 == 2) timeText.setTextColor(Color.parseColor("#FF6600"));
                if (millisUntilFinished / 1000 == 1) timeText.setTextColor(Color.parseColor("#FF3300"));
            }

            @Override
            public void onFinish() {
                timeText.setText("超时");
                timeText.setTextColor(Color.RED);
                submitAnswer(true);
            }
        };
        // Hides the previous result popup before the timer starts; answered is cleared last so
        // that clicks score only once the question is fully set up.
        hidePopup();
        countDown.start();
        questionStart = System.currentTimeMillis();
        answered = false;
    }

    /**
     * Reads the mode flags from the launching intent; this must happen before startTest, which
     * relies on singleMode, useBig and errorMode.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        selectAll = intent.getBooleanExtra("selectedALl", false);
        errorMode = intent.getBooleanExtra("mode_err", false);//错题转跳模式
        useBig = intent.getBooleanExtra("useBig", false);
        this.singleMode = intent.getBooleanExtra("oneMode", false);
        // Error mode replaces the contents of reviewList with every word that has any of the four
        // error flags; reviewList must already exist, because clear is called on it directly.
        if (errorMode) {
            ReviewActivity.reviewList.clear();
            for (NiHongA t : Settings.words) {
                if (t.alwaysError || t.bigError || t.smallError || t.soundError) {
                    ReviewActivity.reviewList.add(t);
                }
            }
        }
    }

    /**
     * Finds the views and sets the click and seek listeners, the dismiss listener and the sound
     * player; startTest later shows the quiz views and hides the settings.
     */
    private void bindViews() {
        //测试布局设置
        autoNextCheck = findViewById(R.id.t_setting_2ok);
        settingLayout = findViewById(R.id.t_setting);
        //测试布局上面
        countText = findViewById(R.id.t_count);
        timeText = findViewById(R.id.t_Time);
        timeLayout = findViewById(R.id.t_TimeLlt);
        //测试布局中间
        tip1Text = findViewById(R.id.t_Tip1);
        soundButton = findViewById(R.id.t_Sound);
        tip2Text = findViewById(R.id.t_Tip2);
        tipLayout = findViewById(R.id.t_TipLlt);
        //测试布局下面
        listView = findViewById(R.id.tr_list);
        listView2 = findViewById(R.id.tr_list_2);
        okButton = findViewById(R.id.t_ok);

        //测试布局浮窗
        levelText = findViewById(R.id.t_seek_levelText);
        levelSeek = findViewById(R.id.t_seek_level);
        intervalText = findViewById(R.id.t_seek_TimeText);
        intervalSeek = findViewById(R.id.t_seek_Time);
        errorTimeText = findViewById(R.id.t_seek_ErrorTimeText);
        errorTimeSeek = findViewById(R.id.t_seek_ErrorTime);
        startButton = findViewById(R.id.t_start);
        listLayout = findViewById(R.id.tr_listLayout);

        startButton.setOnClickListener(this);//开始
        soundButton.setOnClickListener(this);//再听一次

        // The labels show progress plus the same offsets the listeners commit (interval +3 s,
        // level +2 options, pause +2 s), so progress 0 on the level bar means 2 options.
        intervalText.setText(String.format(Locale.CHINA, "时间间隔: %d", intervalSeek.getProgress() + 3));
        levelText.setText(String.format(Locale.CHINA, "测验难度: %d", levelSeek.getProgress() + 2));
        errorTimeText.setText(String.format(Locale.CHINA, "回答错误停留时长: %d", errorTimeSeek.getProgress() + 2));
        errorTimeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                errorTimeText.setText(String.format(Locale.CHINA, "回答错误停留时长: %d", progress + 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                errorPauseSeconds = seekBar.getProgress() + 2;
            }
        });

        levelSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                levelText.setText(String.format(Locale.CHINA, "测验难度: %d", progress + 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                levelValue = seekBar.getProgress() + 2;
            }
        });
        intervalSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intervalText.setText(String.format(Locale.CHINA, "时间间隔: %d", progress + 3));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                intervalSeconds = seekBar.getProgress() + 3;
            }
        });

        okButton.setOnClickListener(this);
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDismiss) {
                    finishActivity();
                }
                finishOnDismiss = false;
            }
        };

        soundPlayer = new SoundPlayer(this);
    }

    @Override
    protected void onDestroy() {
        soundPlayer.release();
        // A pending move to the next question would otherwise run after the screen is gone.
        handler.removeMessages(timeoutMessage);
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroy();
    }

    /**
     * Cancels the timer while the screen is hidden; onResume starts it again from the full
     * interval, because CountDownTimer.start always counts from its whole duration.
     */
    @Override
    protected void onPause() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        soundPlayer.resume();
        // Only after the test has begun. If the question was already answered, the restarted
        // timer's onFinish has no effect because submitAnswer returns when answered is set.
        if (wasRunning && !finished) {
            countDown.start();
        }
        super.onResume();
    }

    /**
     * Starts the run from the settings panel; with nothing to ask, it shows a message and the
     * screen closes when that message is dismissed.
     */
    private void startTest() {
        if (ReviewActivity.reviewList == null || ReviewActivity.reviewList.isEmpty()) {
            finishOnDismiss = true;
            if (errorMode) {
                showSuccess("没有任何错误标记假名可供测验!");
            } else {
                showSuccess("没有选择任何可以测验的假名!");
            }
            return;
        }
        wasRunning = true;
        tipLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        if (singleMode) {
            listView2.setVisibility(View.VISIBLE);
        }
        if (autoNextCheck.isChecked()) {
            okButton.setVisibility(View.VISIBLE);
        }
        settingLayout.setVisibility(View.GONE);

        //初始化数据
        totalTime = 0;
        totalCount = ReviewActivity.reviewList.size();
        // Results from an earlier run are cleared so the error count covers only this one.
        if (TestResultActivity.results == null) {
            TestResultActivity.results = new ArrayList<>();
        } else {
            TestResultActivity.results.clear();
        }
        // Set so that the first nextQuestion call passes its gate; setupLists runs before it so
        // the grids exist when startQuestion refreshes them.
        waitingNext = true;
        setupLists();
        nextQuestion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_start://开始
                startTest();
                break;
            // OK advances only after the current question is scored, and it sets waitingNext
            // itself because the delayed message does not advance when autoNextCheck is on.
            case R.id.t_ok://下一个
                if (!answered) return;
                waitingNext = true;
                nextQuestion();
                break;
            case R.id.t_Sound://重来
                if (current != null) {
                    soundPlayer.playAsset(current.soundFile);
                }
                break;
        }
    }

    /**
     * Back needs two presses within 1500 ms to leave; the first press only shows a hint and starts
     * the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - backPressTime > 1500) {
                ToastUtil.showToast("正在进行测验,再按一次退出");
                backPressTime = System.currentTimeMillis();
            } else {
                finishActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
