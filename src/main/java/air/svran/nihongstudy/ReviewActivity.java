/*
 * Runs a timed drill over the shared ReviewActivity.reviewList, which the selection screen fills
 * before starting this one. In list mode the entries are shuffled once and shown together in one
 * text; in one-at-a-time mode each Next tap draws and removes a random entry. Timing runs from the
 * start tap to the first result shown, and the result reports the count, total milliseconds and an
 * integer average per entry.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ReviewActivity extends BaseActivity implements View.OnClickListener {

    private TextView startView;
    private Button endButton;
    private Button nextButton;
    private LinearLayout oneLayout;
    private LinearLayout allLayout;
    private TextView oneText;
    private TextView allText;
    private boolean selectedAll = false;
    private boolean useBig = false;
    private boolean oneMode = false;
    private StringBuilder allQuestions;
    private Random random;
    /**
     * Shared with the selection screen, which fills it before launching; this activity consumes it
     * and clears it on destroy.
     */
    public static List<NiHongA> reviewList = new ArrayList<>();
    private long startTime = 0;
    private long endTime = 0;
    private int totalCount = 0;
    private long lastBackTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        initViews();
        // initState needs oneMode and useBig, so the extras are read before it runs.
        loadExtras();
        initState();
    }

    private void loadExtras() {
        selectedAll = getIntent().getBooleanExtra("selectedALl", false);
        useBig = getIntent().getBooleanExtra("useBig", false);
        oneMode = getIntent().getBooleanExtra("oneMode", false);

    }

    /**
     * Removes elements one at a time in random order, so the passed list ends empty and the
     * returned list holds the same elements. It uses the random field, which initState sets before
     * its call.
     */
    public <V> List<V> shuffle(List<V> list) { //根据系统随机种子乱序
        if (list == null || list.size() == 0) return list;
        List<V> shuffled = new ArrayList<V>(list.size());

        do {
            V element = list.remove(Math.abs(random.nextInt(list.size())));
            shuffled.add(element);

        } while (list.size() > 0);

        return shuffled;
    }


    private void initState() {
        // Seeded with the current time, so each session draws a different order.
        random = new Random(System.currentTimeMillis());
        allQuestions = new StringBuilder("");
        if (!oneMode) {
            reviewList = shuffle(reviewList);
            for (int i = 0; i < reviewList.size(); i++) {
                allQuestions.append(useBig ?
                        reviewList.get(i).nameBig : reviewList.get(i).nameSmall);
                // A full-width space separates the names in the single text shown in list mode.
                allQuestions.append("　");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotEmpty(reviewList)) {
            // Emptied here so leftover entries do not carry into the next drill.
            reviewList.clear();
        }
        super.onDestroy();
    }

    private void initViews() {
        startView = findViewById(R.id.review_start);
        oneText = findViewById(R.id.review_one_text);
        endButton = findViewById(R.id.review_End);
        oneLayout = findViewById(R.id.review_one);
        allText = findViewById(R.id.review_all_text);
        nextButton = findViewById(R.id.review_Next);
        allLayout = findViewById(R.id.review_all);
        startView.setOnClickListener(this);
        endButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        if (isNotEmpty(Settings.typeface)) {
            oneText.setTypeface(Settings.typeface);
            allText.setTypeface(Settings.typeface);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.review_start:
                startView.setVisibility(View.GONE);
                if (oneMode) {
                    allLayout.setVisibility(View.GONE);
                    oneLayout.setVisibility(View.VISIBLE);
                } else {
                    allLayout.setVisibility(View.VISIBLE);
                    oneLayout.setVisibility(View.GONE);
                }
                // totalCount is captured before any entry is removed, and endTime is reset so
                // showResult records a fresh end time.
                totalCount = reviewList.size();
                endTime = 0;
                startTime = System.currentTimeMillis(); //start
                if (oneMode) {
                    nextQuestion();
                } else {
                    allText.setText(allQuestions.toString());
                }
                break;
            case R.id.review_Next:
                // Once every entry has been drawn, Next only shows the result again.
                if (isEmpty(reviewList)) {
                    showResult();
                    return;
                }
                nextQuestion();
                break;
            case R.id.review_End:
                showResult();
                break;
        }
    }

    private void nextQuestion() {
        if (isEmpty(reviewList)) {
            return;
        }
        int question = random.nextInt(reviewList.size());
        // The counter shows the total, then the current position: with 10 entries and 10 remaining
        // it reads 10/1, with 1 remaining 10/10. Removing the drawn entry keeps that slot from
        // being drawn again, though the list may hold several copies of one kana.
        oneText.setText(totalCount + "/" + (totalCount - reviewList.size() + 1) + "\n\n" + (useBig ?
                reviewList.get(question).nameBig : reviewList.get(question).nameSmall));
        reviewList.remove(question);
        if (isEmpty(reviewList)) {
            showResult();
            nextButton.setText("完成");
        }
    }

    private void showResult() {
        // endTime is set only on the first call, so later calls report the same duration. For
        // example, 15 entries in 31000 ms give an average of 2066 ms by integer division.
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
        long totalTime = endTime - startTime;
        showSuccess("总共 " + totalCount + "个假名\n " + "总共用时: " + totalTime + " ms\n " + "平均每个假名用时: " +
                (totalTime / totalCount) + " ms\n\n[1s = 1000ms]");

        pausePopup();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first back press shows a toast and records the time; a second within 1500 ms
            // finishes the activity. Either way the key is consumed.
            if (System.currentTimeMillis() - lastBackTime > 1500) {
                ToastUtil.showToast("正在复习,再按一次退出");
                lastBackTime = System.currentTimeMillis();
            } else {
                finishActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
