/*
 * Shows a grid of NiHongA records taken from Settings.words, filtered by the int mode. The user
 * can toggle each record's error and study flags, play its sound, or read its mnemonic. onCreate
 * builds the views, reads the mode from the intent, fills items and binds the adapter; menu
 * choices then change mode or bulk-clear flags and call refreshList again. Each flag edit changes
 * the shared in-memory record, saves it through LitePal and redraws the grid without re-filtering.
 * Settings.soundOrMark swaps which views play the sound and which toggle smallError.
 */
package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;
import air.svran.wdg.adapter.CommonAdapter;
import air.svran.wdg.adapter.ViewHolder;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Relies on the inherited activity, prefs, showSuccess, isEmpty and isNotEmpty, none of which are
 * declared here.
 */
public class NiHongAManagerActivity extends BaseActivity {
    /**
     * 0 所有       1 大假错误    2 小假错误    3 读音错误    4 总是错误
     * 5 已经掌握   6 任一错误
     */
    private int mode = 0;
    /**
     * Backing list handed to the adapter; in mode 0 it also holds null entries that are drawn as
     * blank cells, so every lookup by position must check for null.
     */
    private List<NiHongA> items = new ArrayList<>();
    private GridView gridView;
    private CommonAdapter<NiHongA> adapter;
    /**
     * Created in initViews and used by the click handlers; resumed in onResume and released in
     * onDestroy.
     */
    private SoundPlayer soundPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ni_hong_amanager);
        // Must run first, because refreshList and setupGridAdapter use gridView and the handlers
        // use soundPlayer.
        initViews();
        readModeFromIntent();
        // If Settings.words is empty, refreshList returns before touching the adapter, so the
        // following setupGridAdapter call is what still attaches an adapter and lets the empty
        // view appear.
        refreshList();
        // Builds a new adapter over the same items list, replacing any adapter that refreshList
        // may already have created.
        setupGridAdapter();
    }


    /**
     * Rebuilds items from Settings.words for the current mode, then hands them to the adapter.
     * Modes 1 to 4 each keep words with one flag set, mode 5 keeps isStudy words, and mode 6 keeps
     * words with any of the four error flags. Any other mode leaves items empty.
     */
    private void refreshList() {

        // With no source words, the previous contents of items are kept and nothing is redrawn.
        if (isEmpty(Settings.words)) {
            showSuccess("没有获取到数据.");
            return;
        }
        // Clearing first keeps entries from the previous mode out of the new list.
        items.clear();
        for (NiHongA word : Settings.words) {
            switch (mode) {
                case 0:
                    items.add(word);
                    //处理增加分割线
                    if (word.index == 35 || word.index == 36) {
                        items.add(null);
                    }
                    if (word.index == 43) {
                        items.add(null);
                        items.add(null);
                        items.add(null);
                    }
                    if (word.index == 45) {
                        items.add(null);
                        items.add(null);
                        items.add(null);
                        items.add(null);
                    }
                    break;
                case 1:
                    if (word.bigError) {
                        items.add(word);
                    }
                    break;
                case 2:
                    if (word.smallError) {
                        items.add(word);
                    }
                    break;
                case 3:
                    if (word.soundError) {
                        items.add(word);
                    }
                    break;
                case 4:
                    if (word.alwaysError) {
                        items.add(word);
                    }
                    break;

                case 5:
                    if (word.isStudy) {
                        items.add(word);
                    }
                    break;

                case 6:
                    if (word.alwaysError || word.bigError || word.smallError || word.soundError) {
                        items.add(word);
                    }
                    break;
                default:
                    break;
            }

        }

        // Builds the adapter when isEmpty reports that there is none yet; otherwise passes the
        // rebuilt list to the existing adapter.
        if (isEmpty(adapter)) {
            setupGridAdapter();
        } else {
            adapter.replaceAll(items);
        }

    }

    /**
     * Reads mode from the keyMode extra. A missing extra yields -1, which falls back to 0 like any
     * value above 5, so mode 6 can only be set from the menu.
     */
    private void readModeFromIntent() {

        // Without an intent, the grid shows all words.
        if (isEmpty(getIntent())) {
            showSuccess("参数空呢.\n默认管理全部");
            mode = 0;
            return;
        }

        mode = getIntent().getIntExtra("keyMode", -1);

        if (mode < 0 || mode > 5) {
            showSuccess("参数有误呢.\n默认管理全部了");
            mode = 0;
        }

    }

    /**
     * Creates the adapter that draws each items entry and wires the per-cell and whole-grid
     * listeners. Handlers capture the bound item, so toggling a flag changes the shared record in
     * Settings.words, saves it with LitePal's save and calls notifyDataSetChanged. items is not
     * re-filtered, so in a filtered mode a cell whose flag was just cleared stays visible until
     * refreshList runs.
     */
    private void setupGridAdapter() {
        adapter = new CommonAdapter<NiHongA>(activity, R.layout.item_nihong, items) {
            @Override
            protected void convert(ViewHolder holder, NiHongA item, int i) {

                // Null entries are the mode 0 spacers: every child view is hidden, so the cell
                // stays blank but keeps its grid slot.
                holder
                        .setVisible(R.id.item_a, item != null)
                        .setVisible(R.id.item_A, item != null)
                        .setVisible(R.id.item_icon, item != null)
                        .setVisible(R.id.item_A, item != null)
                        .setVisible(R.id.item_a, item != null)
                        .setVisible(R.id.item_sound, item != null)
                        .setVisible(R.id.item_error, item != null)
                        .setVisible(R.id.item_study, item != null);

                if (item == null)
                    return;

                // The custom typeface is optional and applies only to the two name text views.
                if (isNotEmpty(Settings.typeface)) {
                    ((TextView) holder.getView(R.id.item_a)).setTypeface(Settings.typeface);
                    ((TextView) holder.getView(R.id.item_A)).setTypeface(Settings.typeface);
                }

                // The icon image follows Settings.soundOrMark, and each name and the sound text
                // switch to their error color when the matching flag is set.
                holder
                        .setText(R.id.item_a, item.nameSmall)
                        .setText(R.id.item_A, item.nameBig)
                        .setImageResource(R.id.item_icon, Settings.soundOrMark ?
                                R.drawable.ic_mode_comment_black_24dp :
                                R.drawable.ic_audiotrack_black_24dp)
                        .setText(R.id.item_sound, item.loMaSound)
                        .setTextColor(R.id.item_A, item.bigError ?
                                ContextCompat.getColor(activity, R.color.color_AError)
                                : ContextCompat.getColor(activity, R.color.color_default))
                        .setTextColor(R.id.item_a, item.smallError ?
                                ContextCompat.getColor(activity, R.color.color_aError)
                                : ContextCompat.getColor(activity, R.color.color_default))
                        .setTextColor(R.id.item_sound, item.soundError ? ContextCompat.getColor(activity, R.color.color_soundError) :
                                ContextCompat.getColor(activity, R.color.color_default))
                        .setChecked(R.id.item_error, item.alwaysError)
                        .setChecked(R.id.item_study, item.isStudy)
                        .setOnClickListener(R.id.item_icon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With soundOrMark off, the icon plays the sound; with it on, the
                                // icon toggles smallError. This is the reverse of the item_a
                                // handler below.
                                if (!Settings.soundOrMark) {
                                    soundPlayer.playAsset(item.soundFile);
                                } else {
                                    if (item.smallError) {
                                        item.smallError = false;
                                        item.save();
                                        notifyDataSetChanged();
                                        showSuccess("取消平假名常错");
                                    } else {
                                        // Marking any error also clears isStudy, while clearing an
                                        // error leaves isStudy unchanged.
                                        item.smallError = true;
                                        item.isStudy = false;
                                        item.save();
                                        notifyDataSetChanged();
                                        showSuccess("标记平假名常错");
                                    }
                                }
                            }
                        })
                        .setOnClickListener(R.id.item_sound, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The sound text toggles soundError the same way whatever
                                // soundOrMark is set to.
                                if (item.soundError) {
                                    item.soundError = false;
                                    item.save();
                                    notifyDataSetChanged();
                                    showSuccess("取消读音常错");
                                } else {
                                    item.soundError = true;
                                    item.isStudy = false;
                                    item.save();
                                    notifyDataSetChanged();
                                    showSuccess("标记读音常错");
                                }
                            }
                        })
                        .setOnClickListener(R.id.item_a, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Settings.soundOrMark) {
                                    soundPlayer.playAsset(item.soundFile);
                                } else {
                                    if (item.smallError) {
                                        item.smallError = false;
                                        item.save();
                                        notifyDataSetChanged();
                                        showSuccess("取消平假名常错");
                                    } else {
                                        item.smallError = true;
                                        item.isStudy = false;
                                        item.save();
                                        notifyDataSetChanged();
                                        showSuccess("标记平假名常错");
                                    }
                                }

                            }
                        })
                        .setOnClickListener(R.id.item_A, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The nameBig view toggles bigError regardless of soundOrMark.
                                if (item.bigError) {
                                    item.bigError = false;
                                    item.save();
                                    notifyDataSetChanged();
                                    showSuccess("取消片假名常错");
                                } else {
                                    item.bigError = true;
                                    item.isStudy = false;
                                    item.save();
                                    notifyDataSetChanged();
                                    showSuccess("标记片假名常错");
                                }
                            }
                        })
                        .setOnClickListener(R.id.item_error, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks before changing alwaysError. The neutral button marks the
                                // word as learned and clears all four error flags, the positive
                                // button clears only alwaysError, and the negative button just
                                // closes the dialog.
                                new AlertDialog.Builder(activity)
                                        .setTitle("提示")
                                        .setMessage("确定整个假名 不会记错了?")
                                        .setNegativeButton("取消", null)
                                        .setNeutralButton("标记掌握", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                item.isStudy = true;
                                                item.alwaysError = false;
                                                item.soundError = false;
                                                item.smallError = false;
                                                item.bigError = false;
                                                item.save();
                                                notifyDataSetChanged();
                                                showSuccess("已经取消常错,标记为掌握");
                                            }
                                        })
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                item.alwaysError = false;
                                                item.save();
                                                notifyDataSetChanged();
                                                showSuccess("取消常错");
                                            }
                                        })
                                        .show();
                            }
                        })
                        .setOnClickListener(R.id.item_study, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reverse dialog for isStudy: the neutral button moves the word
                                // from learned to alwaysError, and the positive button only clears
                                // isStudy.
                                new AlertDialog.Builder(activity)
                                        .setTitle("提示")
                                        .setMessage("掌握标记标错了?")
                                        .setNegativeButton("取消", null)
                                        .setNeutralButton("标记为常错", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                item.isStudy = false;
                                                item.alwaysError = true;
                                                item.save();
                                                notifyDataSetChanged();
                                                showSuccess("已经取消掌握,标记为常错");
                                            }
                                        })
                                        .setPositiveButton("取消标记", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                item.isStudy = false;
                                                item.save();
                                                notifyDataSetChanged();
                                                showSuccess("取消掌握");
                                            }
                                        })
                                        .show();
                            }
                        })
                        .setOnLongClickListener(R.id.item_a, new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Shows the mnemonic only when Settings.whatTip is set; returning
                                // true marks the long press as handled.
                                if (Settings.whatTip && item != null)
                                    showSuccess("助记方法:\n;\n" + item.mnemonic);
                                return true;
                            }
                        });
            }
        };
        gridView.setAdapter(adapter);
        // Grid-level listeners look items up by position and skip the null spacer entries.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (Settings.whatTip && items.get(position) != null) {
                    showSuccess("助记方法:\n若助记对您造成负面影响,就去设置关闭;\n\n" + items.get(position).mnemonic);
                }
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless whatTip is set; then soundOrMark decides between playing
                // the sound and showing the mnemonic.
                if (Settings.whatTip && items.get(position) != null) {
                    if (Settings.soundOrMark) {
                        soundPlayer.playAsset(items.get(position).soundFile);
                    } else {
                        showSuccess("助记方法:\n若助记对您造成负面影响,就去设置关闭;\n\n" + items.get(position).mnemonic);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manager_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter entry sets mode and rebuilds the list. The three clean entries also reset
        // mode to 0, so the full grid shows the result.
        switch (item.getItemId()) {
            case R.id.menu_manager_A:
                mode = 1;
                refreshList();
                break;
            case R.id.menu_manager_a:
                mode = 2;
                refreshList();
                break;
            case R.id.menu_manager_all:
                mode = 0;
                refreshList();
                break;
            case R.id.menu_manager_cleanAllAa:
                mode = 0;
                cleanErrors(0);
                refreshList();
                break;
            case R.id.menu_manager_cleanError:
                mode = 0;
                cleanErrors(1);
                refreshList();
                break;
            case R.id.menu_manager_cleanStudy:
                mode = 0;
                cleanErrors(2);
                refreshList();
                break;
            case R.id.menu_manager_error:
                mode = 4;
                refreshList();
                break;
            case R.id.menu_manager_sound:
                mode = 3;
                refreshList();
                break;
            case R.id.menu_manager_soundOrMark:
                // Flips soundOrMark and persists it under SOUND_OR_MARK, then hands items back to
                // the adapter, or builds one, so cells are drawn with the new icon and click
                // roles. The filtered list itself is not rebuilt.
                Settings.soundOrMark = !Settings.soundOrMark;
                prefs.edit().putBoolean("SOUND_OR_MARK", Settings.soundOrMark).apply();
                if (isEmpty(adapter)) {
                    setupGridAdapter();
                } else {
                    adapter.replaceAll(items);
                }
                showSuccess("读音播放 / 平假名错误标记 \n功能替换");
                break;
            case R.id.menu_manager_stError:
                mode = 6;
                refreshList();
                break;

            case R.id.menu_manager_stOK:
                mode = 5;
                refreshList();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clears one group of flags both on the in-memory words, which refreshList reads, and in every
     * stored row through LitePal's updateAll. cleanMode 0 clears soundError, bigError and
     * smallError, 1 clears alwaysError, and 2 clears isStudy. Any other value changes nothing but
     * still shows the completion message.
     */
    private void cleanErrors(int cleanMode) {
        for (NiHongA word : Settings.words) {
            if (cleanMode == 0) {
                word.soundError = false;
                word.bigError = false;
                word.smallError = false;
            } else if (cleanMode == 1) {
                word.alwaysError = false;
            } else if (cleanMode == 2) {
                word.isStudy = false;
            }
        }
        if (cleanMode == 0) {
            // updateAll is given no condition, so the listed columns are set on every row of the
            // table.
            ContentValues values = new ContentValues();
            values.put("soundError", false);
            values.put("bigError", false);
            values.put("smallError", false);
            DataSupport.updateAll(NiHongA.class, values);
        } else if (cleanMode == 1) {
            ContentValues values = new ContentValues();
            values.put("alwaysError", false);
            DataSupport.updateAll(NiHongA.class, values);
        } else if (cleanMode == 2) {
            ContentValues values = new ContentValues();
            values.put("isStudy", false);
            DataSupport.updateAll(NiHongA.class, values);
        }
        showSuccess("操作完成!");
    }

    private void initViews() {
        gridView = findViewById(R.id.allNiHongA);
        // The empty view is inflated without a parent and then added to the grid's parent, because
        // setEmptyView only toggles its visibility, so it must already be in the layout to appear.
        View empty = LayoutInflater.from(activity).inflate(R.layout.empty_view, null);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.empty_anim);
        empty.findViewById(R.id.emptyImg).startAnimation(animation);
        ((ViewGroup) gridView.getParent()).addView(empty);
        gridView.setEmptyView(empty);

        // Created here so it exists before any handler that plays a sound can run.
        soundPlayer = new SoundPlayer(this);
    }

    @Override
    protected void onDestroy() {
        // Frees the player created in initViews; no sound can be played after this.
        soundPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so the player is resumed on first start as well as on
        // return.
        soundPlayer.resume();
        super.onResume();
    }
}
