/*
 * Shows a finished test's result. The score and description come from intent extras, and the wrong
 * answers come from the static results list. Tapping a row plays that kana's sound file through a
 * SoundPlayer. After confirmation, the mark button flags every listed item as an error and saves
 * it. onCreate binds views first because readIntent and setupList use the views and the player
 * that bindViews creates.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;
import air.svran.wdg.adapter.CommonAdapter;
import air.svran.wdg.adapter.ViewHolder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TestResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView scoreView;
    private TextView descView;
    private ListView errorListView;
    private View emptyTip;
    private Button markButton;

    private CommonAdapter<NiHongA> adapter;
    private SoundPlayer player;
    private AlertDialog confirmDialog;

    private boolean oneMode;

    /**
     * Read directly by the adapter, the item click handler and markErrors, so all three work on
     * the same NiHongA objects.
     */
    public static List<NiHongA> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        bindViews();
        readIntent();
        setupList();
    }

    /** 设置列表 */
    private void setupList() {
        adapter = new CommonAdapter<NiHongA>(activity, R.layout.item_tr, results) {
            @Override
            protected void convert(ViewHolder holder, NiHongA item, int position) {
                holder.setText(R.id.item_tr_tip, item.testErrorInfo)
                        .setText(R.id.item_tr_Text, item.nameBig + "  /  " + item.nameSmall + "  /  " + item.loMaSound);
            }
        };
        errorListView.setAdapter(adapter);
        errorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row position indexes results, so the list must not change while this screen
                // shows it.
                player.playAsset(results.get(position).soundFile);
            }
        });
    }

    /** 读入参数 */
    private void readIntent() {
        // Without an intent only a warning is shown; score, description and oneMode keep their
        // defaults.
        if (getIntent() == null) {
            showWarning("非法调用界面,参数有误!");
            return;
        }
        String desc = getIntent().getStringExtra("DESC");
        // A missing SCORE shows 0, and a null or empty DESC leaves the layout's text.
        int score = getIntent().getIntExtra("SCORE", 0);
        if (isNotEmpty(desc)) {
            descView.setText(desc);
        }
        scoreView.setText(String.valueOf(score));
        // The tr_errListTip view is hidden when results is null or empty.
        if (isEmpty(results)) {
            emptyTip.setVisibility(View.GONE);
        }
        // Chooses how markErrors sets the error flags; defaults to false.
        oneMode = getIntent().getBooleanExtra("oneMode", false);
    }

    private void bindViews() {
        scoreView = findViewById(R.id.tr_score);
        descView = findViewById(R.id.tr_Desc);
        errorListView = findViewById(R.id.tr_Error);
        emptyTip = findViewById(R.id.tr_errListTip);
        markButton = findViewById(R.id.tr_addErrorMark);
        markButton.setOnClickListener(this);
        // The player is made here, so onResume and onDestroy depend on onCreate having run
        // bindViews.
        player = new SoundPlayer(this);
    }

    @Override
    protected void onDestroy() {
        // Frees the MediaPlayer before the base class clears its popup state.
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Rebuilds the player only if it was released; otherwise this does nothing.
        player.resume();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tr_addErrorMark) {
            // The dialog is built once and reused. Its positive button is created with no
            // listener.
            if (confirmDialog == null) {
                confirmDialog = new AlertDialog.Builder(activity)
                        .setTitle("标记当前列表错误假名?")
                        .setPositiveButton("标记", null)
                        .setNegativeButton("取消", null)
                        .create();
            }
            // The real handler is attached in onShow because getButton returns the button only
            // once the dialog is shown. It marks the errors, then dismisses. The show listener is
            // replaced on each click.
            confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Button b = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            markErrors();
                            dialog.dismiss();
                        }
                    });
                }
            });
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    /**
     * For each result, isStudy is cleared and the item is saved. In oneMode, smallError and
     * bigError are set according to the item's inGroupSmall and inGroupBig. Otherwise the useBig
     * extra picks one flag for all items. Example: with oneMode false and useBig absent, every
     * item gets smallError = true.
     */
    private void markErrors() {
        if (isNotEmpty(results)) {
            for (int i = 0; results != null && i < results.size(); i++) {
                if (oneMode) { //单假名模式
                    results.get(i).isStudy = false;
                    if (results.get(i).inGroupSmall) { //如果当前记录有分组
                        results.get(i).smallError = true;
                    }
                    if (results.get(i).inGroupBig) { //如果当前记录有分组
                        results.get(i).bigError = true;
                    }
                } else {
                    if (getIntent().getBooleanExtra("useBig", false)) { //大分组假名
                        results.get(i).bigError = true;
                    } else {
                        results.get(i).smallError = true;
                    }
                }
                results.get(i).isStudy = false;
                results.get(i).save();
            }
            // showSmile leaves the popup non-cancelable, so resumePopup makes it cancelable.
            // Hiding the button prevents a second marking pass.
            showSmile("标记完成!");
            resumePopup();
            markButton.setVisibility(View.GONE);
        }
    }
}
