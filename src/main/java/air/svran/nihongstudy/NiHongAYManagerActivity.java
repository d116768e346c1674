/*
 * Shows every entry of Settings.otherWords in a grid and lets the options menu narrow it to one
 * flagged subset or clear stored flags. A menu choice sets filterMode, then applyFilter rebuilds
 * visibleItems from Settings.otherWords and pushes it to the adapter, which renders either an
 * entry or, for a null slot, a blank cell. The clearing commands reset flags both on the in-memory
 * entries and on every database row through LitePal, then refilter. The grid's click handlers
 * index straight into visibleItems, so they rely on it matching what the adapter holds.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;
import air.svran.wdg.adapter.CommonAdapter;
import air.svran.wdg.adapter.ViewHolder;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NiHongAYManagerActivity extends BaseActivity {

    private GridView gridView;
    /**
     * Backing list for the grid; in mode 0 it also holds null placeholders, so every reader must
     * check an entry for null before using it.
     */
    private List<NiHongAY> visibleItems;
    private CommonAdapter<NiHongAY> adapter;
    /**
     * Chooses what applyFilter keeps: 0 everything plus placeholders, 1 bigError, 2 smallError, 3
     * soundError, 4 alwaysError, 5 isStudy; any other value keeps nothing.
     */
    private int filterMode = 0;
    private SoundPlayer soundPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visibleItems = new ArrayList<>();
        setContentView(R.layout.activity_ni_hong_aymanager);
        initViews();
        // Fills visibleItems first, so the list setupAdapter hands to the adapter already holds
        // the current selection.
        applyFilter();
        setupAdapter();
    }

    private void applyFilter() {
        // With no source data the method shows a message and returns before clearing, so whatever
        // visibleItems already held stays on screen.
        if (isEmpty(Settings.otherWords)) {
            showSuccess("没有获取到数据.");
            return;
        }
        visibleItems.clear();
        for (NiHongAY item : Settings.otherWords) {
            switch (filterMode) {
                case 0:
                    visibleItems.add(item);
                    // Only in mode 0, null entries follow certain indexes: one after 35, one after
                    // 36, three after 43 and four after 45. For example, the entry with index 43
                    // is followed by three empty cells before the next entry appears.
                    if (item.index == 35 || item.index == 36) {
                        visibleItems.add(null);
                    }
                    if (item.index == 43) {
                        visibleItems.add(null);
                        visibleItems.add(null);
                        visibleItems.add(null);
                    }
                    if (item.index == 45) {
                        visibleItems.add(null);
                        visibleItems.add(null);
                        visibleItems.add(null);
                        visibleItems.add(null);
                    }
                    break;
                case 1:
                    if (item.bigError) {
                        visibleItems.add(item);
                    }
                    break;
                case 2:
                    if (item.smallError) {
                        visibleItems.add(item);
                    }
                    break;
                case 3:
                    if (item.soundError) {
                        visibleItems.add(item);
                    }
                    break;
                case 4:
                    if (item.alwaysError) {
                        visibleItems.add(item);
                    }
                    break;
                case 5:
                    if (item.isStudy) {
                        visibleItems.add(item);
                    }
                    break;
                default:
                    break;
            }
        }
        // Reuses the existing adapter and swaps its contents when there is one; otherwise builds a
        // new one around visibleItems.
        if (isEmpty(adapter)) {
            setupAdapter();
        } else {
            adapter.replaceAll(visibleItems);
        }
    }

    private void setupAdapter() {


        adapter = new CommonAdapter<NiHongAY>(activity, R.layout.item_nihong, visibleItems) {

            @Override
            protected void convert(ViewHolder h, final NiHongAY item, int pos) {
                // Visibility is set in both directions on every bind, so a view that last showed a
                // placeholder shows its contents again when bound to a real entry.
                h.setVisible(R.id.item_a, item != null)
                        .setVisible(R.id.item_A, item != null).setVisible(R.id.item_icon, item != null)
                        .setVisible(R.id.item_A, item != null).setVisible(R.id.item_a, item != null)
                        .setVisible(R.id.item_sound, item != null).setVisible(R.id.item_error, item != null)
                        .setVisible(R.id.item_study, item != null);

                if (item == null) {
                    return;
                }
                // The shared typeface, when loaded, applies only to the two name fields.
                if (isNotEmpty(Settings.typeface)) {
                    ((TextView) h.getView(R.id.item_a)).setTypeface(Settings.typeface);
                    ((TextView) h.getView(R.id.item_A)).setTypeface(Settings.typeface);
                }
                h.setText(R.id.item_a, item.nameSmall)
                        .setText(R.id.item_A, item.nameBig)
                        .setText(R.id.item_sound, item.loMaSound).setChecked(R.id.item_error, item.alwaysError)
                        .setChecked(R.id.item_study, item.isStudy)
                        .setOnClickListener(R.id.item_icon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the icon plays this entry's own sound asset through the
                                // activity's single SoundPlayer.
                                soundPlayer.playAsset(item.soundFile);
                            }
                        }).setOnLongClickListener(R.id.item_a, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (Settings.whatTip && item != null) {
                            // Shows the mnemonic only with whatTip on. Returning true consumes the
                            // long press either way, so the grid's item long-click does not also
                            // fire.
                            showSuccess("助记方法:\n如果这个助记方法对您造成了负面影响,就去设置把\"不知道为嘛,就加了这个设置\"关闭;\n\n" + item.mnemonic);
                        }
                        return true;
                    }
                });

            }
        };
        gridView.setAdapter(adapter);

        // The position indexes visibleItems directly, so the null check skips placeholder cells;
        // returning true marks the long press as handled.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (Settings.whatTip && visibleItems.get(position) != null) {
                    showSuccess("助记方法:\n如果这个助记方法对您造成了负面影响,就去设置把\"不知道为嘛,就加了这个设置\"关闭;\n\n" + visibleItems.get(position).mnemonic);
                }
                return true;
            }
        });

        // A plain tap shows the same mnemonic message as a long press, under the same whatTip and
        // null checks.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Settings.whatTip && visibleItems.get(position) != null) {
                    showSuccess("助记方法:\n如果这个助记方法对您造成了负面影响,就去设置把\"不知道为嘛,就加了这个设置\"关闭;\n\n" + visibleItems.get(position).mnemonic);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manager_menu, menu);
        // onOptionsItemSelected has no case for these two entries, so they are removed from this
        // screen's menu.
        menu.removeItem(R.id.menu_manager_stError);
        menu.removeItem(R.id.menu_manager_soundOrMark);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter item sets filterMode and refilters; each clearing item first returns to mode
        // 0, so the whole list is shown after its flags are reset.
        switch (item.getItemId()) {
            default:
                break;
            case R.id.menu_manager_A:
                filterMode = 1;
                applyFilter();
                break;
            case R.id.menu_manager_a:
                filterMode = 2;
                applyFilter();
                break;
            case R.id.menu_manager_all:
                filterMode = 0;
                applyFilter();
                break;
            case R.id.menu_manager_cleanAllAa:
                filterMode = 0;
                clearRecords(0);
                applyFilter();
                break;
            case R.id.menu_manager_cleanError:
                filterMode = 0;
                clearRecords(1);
                applyFilter();
                break;
            case R.id.menu_manager_cleanStudy:
                filterMode = 0;
                clearRecords(2);
                applyFilter();
                break;
            case R.id.menu_manager_error:
                filterMode = 4;
                applyFilter();
                break;
            case R.id.menu_manager_sound:
                filterMode = 3;
                applyFilter();
                break;
            case R.id.menu_manager_stOK:
                filterMode = 5;
                applyFilter();
                break;
        }
        return true;
    }

    /**
     * Mode 0 resets bigError, smallError and soundError; 1 resets alwaysError; 2 resets isStudy;
     * any other value changes nothing but still shows the completion message. The in-memory
     * entries are changed first, so the refilter that follows reflects the reset without reloading
     * from the database.
     */
    private void clearRecords(int mode) {
        for (NiHongAY item : Settings.otherWords) {
            if (mode == 0) {
                item.bigError = false;
                item.smallError = false;
                item.soundError = false;
            } else {
                if (mode == 1) {
                    item.alwaysError = false;
                } else {
                    if (mode == 2) {
                        item.isStudy = false;
                    }
                }

            }
        }

        if (mode == 0) {
            // The keys must match NiHongAY's persisted column names, because LitePal maps each
            // ContentValues key to a column.
            ContentValues values = new ContentValues();
            values.put("soundError", false);
            values.put("bigError", false);
            values.put("smallError", false);
            // updateAll with no condition applies to every NiHongAY row.
            DataSupport.updateAll(NiHongAY.class, values);
        } else {
            if (mode == 1) {
                ContentValues values = new ContentValues();
                values.put("alwaysError", false);
                DataSupport.updateAll(NiHongAY.class, values);
            } else {
                if (mode == 2) {
                    ContentValues values = new ContentValues();
                    values.put("isStudy", false);
                    DataSupport.updateAll(NiHongAY.class, values);
                }
            }
        }

        showSuccess("操作完成!");


    }

    private void initViews() {
        gridView = findViewById(R.id.allNiHongA);
        // The empty view is inflated without a parent and then added to the grid's parent, which
        // must be a ViewGroup, so the GridView can show it whenever its adapter has no items.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_view, null);
        emptyView.findViewById(R.id.emptyImg).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.empty_anim));
        ((ViewGroup) gridView.getParent()).addView(emptyView);
        gridView.setEmptyView(emptyView);
        // Created here so it exists before onResume and onDestroy call it.
        soundPlayer = new SoundPlayer(this);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the superclass teardown runs.
        soundPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        soundPlayer.resume();
        super.onResume();
    }
}
