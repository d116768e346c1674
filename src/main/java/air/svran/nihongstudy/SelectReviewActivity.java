/*
 * Collects the user's choice of kana rows and drill options, builds ReviewActivity.reviewList from
 * Settings.words, and starts the next screen. buildReviewList reads the checkboxes, reloads
 * Settings.words from the database when it looks incomplete, and appends fixed index ranges of
 * that list, repeating the whole selection repeatCount times. onClick then launches TestActivity,
 * StudyActivity or ReviewActivity depending on the incoming mode flags, forwards the options as
 * extras and finishes this screen. The "all" checkbox copies its state onto every row checkbox and
 * locks them while checked.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class SelectReviewActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox checkA;
    private CheckBox checkSa;
    private CheckBox checkNa;
    private CheckBox checkMa;
    private CheckBox checkRa;
    private CheckBox checkN;
    private CheckBox checkZa;
    private CheckBox checkBa;
    private CheckBox checkBig;
    private CheckBox checkOne;
    private CheckBox checkKa;
    private CheckBox checkTa;
    private CheckBox checkHa;
    private CheckBox checkYa;
    private CheckBox checkWa;
    private CheckBox checkGa;
    private CheckBox checkDa;
    private CheckBox checkPa;
    private CheckBox checkAll;
    private CheckBox checkNo;
    private View okButton;

    /**
     * Filled from the row checkboxes inside buildReviewList just before the list is built.
     */
    private boolean selectedA;
    private boolean selectedKa;
    private boolean selectedSa;
    private boolean selectedTa;
    private boolean selectedNa;
    private boolean selectedHa;
    private boolean selectedMa;
    private boolean selectedYa;
    private boolean selectedRa;
    private boolean selectedWa;
    private boolean selectedN;
    private boolean selectedGa;
    private boolean selectedZa;
    private boolean selectedDa;
    private boolean selectedBa;
    private boolean selectedPa;
    private boolean selectAll;
    private boolean selectNo;
    private boolean useBig;
    private boolean oneMode;

    /**
     * Set from the TEST_MODE and STUDY_MODE extras; they pick the target activity in onClick and
     * change labels and repeatCount in initViews. If both are true, test mode wins when the target
     * is chosen.
     */
    private boolean testMode = false;
    private boolean studyMode = false;


    /**
     * Number of copies of the selection added to the list; public and static, and set again each
     * time this screen initialises.
     */
    public static int repeatCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_review);
        initViews();
    }

    private void initViews() {
        testMode = getIntent().getBooleanExtra("TEST_MODE", false);
        studyMode = getIntent().getBooleanExtra("STUDY_MODE", false);


        checkA = findViewById(R.id.review_a);
        checkSa = findViewById(R.id.review_sa);
        checkNa = findViewById(R.id.review_na);
        checkMa = findViewById(R.id.review_ma);
        checkRa = findViewById(R.id.review_ra);
        checkN = findViewById(R.id.review_n);
        checkZa = findViewById(R.id.review_za);
        checkBa = findViewById(R.id.review_ba);
        checkBig = findViewById(R.id.review_Big);
        checkOne = findViewById(R.id.review_one);
        checkKa = findViewById(R.id.review_ka);
        checkTa = findViewById(R.id.review_ta);
        checkHa = findViewById(R.id.review_ha);
        checkYa = findViewById(R.id.review_ya);
        checkWa = findViewById(R.id.review_wa);
        checkGa = findViewById(R.id.review_ga);
        checkDa = findViewById(R.id.review_da);
        checkPa = findViewById(R.id.review_pa);
        checkAll = findViewById(R.id.review_All);
        checkNo = findViewById(R.id.review_No);
        okButton = findViewById(R.id.review_ok);
        // Reset on every launch, because the static value would otherwise keep the setting left by
        // an earlier test or study launch.
        repeatCount = 3;     //每个假名重复次数

        if (testMode) {
            repeatCount = 1;
            checkOne.setText("平假名+片假名");
        }
        if (studyMode) {
            repeatCount = 1;
            checkOne.setVisibility(View.INVISIBLE);
            checkBig.setText("顺序展示");
        }

        checkOne.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking re-enables checkBig but still leaves it unchecked; outside test mode
                // the listener has no effect.
                if (testMode) { //测试模式下选中时禁用并取消 checkBig
                    checkBig.setEnabled(!isChecked);
                    checkBig.setChecked(false);
                }
            }
        });

        okButton.setOnClickListener(this);
        // The listener is attached before setChecked, so when mode_err is true the rows are
        // checked and disabled as well, and the all box is locked checked. When it is false
        // nothing changes and the listener does not fire.
        checkAll.setOnCheckedChangeListener(this);
        checkAll.setChecked(getIntent().getBooleanExtra("mode_err", false));
        checkAll.setEnabled(!getIntent().getBooleanExtra("mode_err", false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.review_ok:
                if (buildReviewList()) {
                    Intent intent;
                    if (testMode) {
                        intent = new Intent(activity, TestActivity.class);
                    } else if (studyMode) {
                        intent = new Intent(activity, StudyActivity.class);
                    } else {
                        intent = new Intent(activity, ReviewActivity.class);
                    }
                    // The incoming mode and mode_err are forwarded unchanged; the key
                    // "selectedALl" must match what ReviewActivity reads.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("mode", getIntent().getIntExtra("mode", 0));
                    intent.putExtra("mode_err", getIntent().getBooleanExtra("mode_err", false));
                    intent.putExtra("selectedALl", selectAll);
                    intent.putExtra("useBig", useBig);
                    intent.putExtra("oneMode", oneMode);
                    launchIntent(intent);
                    finishActivity();
                } else {
                    // Reached both for an empty selection and for a failed database load.
                    showSuccess("请先选择假名行");
                }
                break;
        }
    }

    private boolean buildReviewList() {  //创建当前复习列表
        useBig = checkBig.isChecked();
        oneMode = checkOne.isChecked();
        selectAll = checkAll.isChecked();

        // The shared list is cleared rather than replaced when present, so any other holder of the
        // same reference sees the new contents.
        if (ReviewActivity.reviewList == null) {
            ReviewActivity.reviewList = new ArrayList<>();
        } else {
            ReviewActivity.reviewList.clear();
        }
        // The range code below reads indexes up to 70, so a list with fewer than 71 entries is
        // reloaded from the NiHongA table; a load that throws makes the method return false.
        if (isEmpty(Settings.words) || Settings.words.size() < 71) { //假名个数不对则重新加载
            try {
                if (isNotEmpty(Settings.words)) {
                    Settings.words.clear();
                }
                Settings.words = DataSupport.findAll(NiHongA.class);
            } catch (Exception e) {
                return false;
            }
        }

        // Row flags are ignored here; 71 words with repeatCount 3 give 213 entries.
        if (selectAll) {  //全部都选加入全部
            for (int j = 0; j < repeatCount; j++) {
                ReviewActivity.reviewList.addAll(Settings.words);
            }
            return true;
        }

        selectedA = checkA.isChecked();
        selectedSa = checkSa.isChecked();
        selectedNa = checkNa.isChecked();
        selectedMa = checkMa.isChecked();
        selectedRa = checkRa.isChecked();
        selectedN = checkN.isChecked();
        selectedZa = checkZa.isChecked();
        selectedBa = checkBa.isChecked();
        selectedKa = checkKa.isChecked();
        selectedTa = checkTa.isChecked();
        selectedHa = checkHa.isChecked();
        selectedYa = checkYa.isChecked();
        selectedWa = checkWa.isChecked();
        selectedGa = checkGa.isChecked();
        selectedDa = checkDa.isChecked();
        selectedPa = checkPa.isChecked();
        selectNo = checkNo.isChecked();

        // Each pass appends the checked rows in a fixed order, and the outer loop repeats the
        // pass. Example: Ka and Ya checked with repeatCount 3 give (5 + 3) × 3 = 24 entries, in
        // the block order Ka, Ya, Ka, Ya, Ka, Ya.
        for (int j = 0; j < repeatCount; j++) {
            if (selectedA) {
                for (int i = 0; i < 5; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedKa) {
                for (int i = 5; i < 10; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedSa) {
                for (int i = 10; i < 15; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedTa) {
                for (int i = 15; i < 20; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedNa) {
                for (int i = 20; i < 25; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedHa) {
                for (int i = 25; i < 30; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedMa) {
                for (int i = 30; i < 35; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            // Ya covers three indexes, 35 to 37, Wa two, 43 and 44, and N the single index 45; the
            // other rows span five each, ending with Pa at 66 to 70.
            if (selectedYa) {
                for (int i = 35; i < 38; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedRa) {
                for (int i = 38; i < 43; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedWa) {
                for (int i = 43; i < 45; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedN) {
                ReviewActivity.reviewList.add(Settings.words.get(45));
            }
            if (selectedGa) {
                for (int i = 46; i < 51; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedZa) {
                for (int i = 51; i < 56; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedDa) {
                for (int i = 56; i < 61; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedBa) {
                for (int i = 61; i < 66; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
            if (selectedPa) {
                for (int i = 66; i < 71; i++) {
                    ReviewActivity.reviewList.add(Settings.words.get(i));
                }
            }
        }
        // True only when at least one checked row added entries.
        return !isEmpty(ReviewActivity.reviewList);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkA.setChecked(isChecked);
        checkSa.setChecked(isChecked);
        checkNa.setChecked(isChecked);
        checkMa.setChecked(isChecked);
        checkRa.setChecked(isChecked);
        checkN.setChecked(isChecked);
        checkZa.setChecked(isChecked);
        checkBa.setChecked(isChecked);
        checkKa.setChecked(isChecked);
        checkTa.setChecked(isChecked);
        checkHa.setChecked(isChecked);
        checkYa.setChecked(isChecked);
        checkWa.setChecked(isChecked);
        checkGa.setChecked(isChecked);
        checkDa.setChecked(isChecked);
        checkPa.setChecked(isChecked);

        checkA.setEnabled(!isChecked);
        checkSa.setEnabled(!isChecked);
        checkNa.setEnabled(!isChecked);
        checkMa.setEnabled(!isChecked);
        checkRa.setEnabled(!isChecked);
        checkN.setEnabled(!isChecked);
        checkZa.setEnabled(!isChecked);
        checkBa.setEnabled(!isChecked);
        checkKa.setEnabled(!isChecked);
        checkTa.setEnabled(!isChecked);
        checkHa.setEnabled(!isChecked);
        checkYa.setEnabled(!isChecked);
        checkWa.setEnabled(!isChecked);
        checkGa.setEnabled(!isChecked);
        checkDa.setEnabled(!isChecked);
        checkPa.setEnabled(!isChecked);
    }
}
