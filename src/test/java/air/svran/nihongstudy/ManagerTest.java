/*
 * Opens the kana and yoon manager screens and drives their grids and menus. Marks set by tapping a
 * cell are read back from the database through stored, also across a restart that empties the
 * static lists. The filter and clear menus are checked by the grid adapter's count. Two cases
 * cover the cell icon: playing the reading or, after the menu swap, marking; and a reading that
 * fails to load.
 */
package air.svran.nihongstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

/** Jobs 7 and 8: the managers of the 71 kana and of the 33 yoon. */
public class ManagerTest extends AppTestBase {

    private static GridView grid(android.app.Activity manager) {
        return manager.findViewById(R.id.allNiHongA);
    }

    private NiHongAManagerActivity openKanaManager() {
        MainActivity main = startApp();
        tap(main, R.id.allNiHongA);
        return next(main);
    }

    @Test
    public void kanaMarkIsSavedKeptOverARestartFilteredAndCleared() {
        NiHongAManagerActivity manager = openKanaManager();
        // The kana grid holds the 71 kana plus 9 more items, 80 in all.
        assertEquals(71 + 9, grid(manager).getAdapter().getCount());

        // The second cell's item_A sets bigError on kana 1.
        tap(grid(manager).getChildAt(1).findViewById(R.id.item_A));
        assertEquals("标记片假名常错", popupMessage());
        assertTrue(stored(1).bigError);

        manager.finish();
        // Emptying the static lists before reopening makes the manager work on kana loaded again,
        // so the filter below sees the stored mark.
        Settings.words = new ArrayList<>();
        Settings.otherWords = new ArrayList<>();
        manager = openKanaManager();
        menu(manager, R.id.menu_manager_A);
        assertEquals(1, grid(manager).getAdapter().getCount());
        // Only kana 1, イ, carries the mark, so the filtered grid holds just it.
        assertEquals("イ", ((NiHongA) grid(manager).getAdapter().getItem(0)).nameBig);

        menu(manager, R.id.menu_manager_cleanAllAa);
        assertFalse(stored(1).bigError);
        assertEquals(71 + 9, grid(manager).getAdapter().getCount());
    }

    @Test
    public void iconPlaysTheReadingOrMarksAfterTheSwap() {
        NiHongAManagerActivity manager = openKanaManager();
        View cell = grid(manager).getChildAt(2);

        // Before the swap the icon only plays the reading; the stored smallError stays false.
        tap(cell.findViewById(R.id.item_icon));
        assertTrue(heard(Settings.words.get(2)));
        assertFalse(stored(2).smallError);

        menu(manager, R.id.menu_manager_soundOrMark);
        tap(grid(manager).getChildAt(2).findViewById(R.id.item_icon));
        assertTrue(stored(2).smallError);
        assertTrue(manager.prefs.getBoolean("SOUND_OR_MARK", false));
    }

    @Test
    public void aReadingThatFailsToLoadLeavesTheNextOnePlaying() {
        NiHongAManagerActivity manager = openKanaManager();
        // The shadow player throws this IOException when kana 2's data source is set, so only that
        // reading fails to load.
        ShadowMediaPlayer.addException(soundOf(Settings.words.get(2)), new IOException("unreadable"));

        tap(grid(manager).getChildAt(2).findViewById(R.id.item_icon));
        assertTrue(popupMessage().startsWith("没能加载到配音."));
        dismissPopup();
        tap(grid(manager).getChildAt(3).findViewById(R.id.item_icon));
        assertTrue(heard(Settings.words.get(3)));
        // The next reading plays and no popup shows, so the failed load left the player usable.
        assertNull(popupMessage());
    }

    @Test
    public void yoonManagerFiltersAndClearsOnlyTheYoonMarks() {
        MainActivity main = startApp();
        NiHongA a = Settings.words.get(0);
        a.bigError = true;
        a.save();
        NiHongAY kya = Settings.otherWords.get(0);
        kya.bigError = true;
        kya.save();
        tap(main, R.id.aoYin);
        NiHongAYManagerActivity manager = next(main);
        assertEquals(33, grid(manager).getAdapter().getCount());
        // The yoon manager's menu has neither item, so findItem returns null for both.
        assertNull(optionsMenu(manager).findItem(R.id.menu_manager_stError));
        assertNull(optionsMenu(manager).findItem(R.id.menu_manager_soundOrMark));

        menu(manager, R.id.menu_manager_stOK);
        assertEquals(0, grid(manager).getAdapter().getCount());
        assertEquals(View.VISIBLE, grid(manager).getEmptyView().getVisibility());
        menu(manager, R.id.menu_manager_all);
        assertEquals(33, grid(manager).getAdapter().getCount());

        menu(manager, R.id.menu_manager_cleanAllAa);
        for (NiHongAY yoon : DataSupport.findAll(NiHongAY.class)) {
            assertFalse(yoon.bigError);
        }
        // Clearing in the yoon manager leaves the kana mark saved above in place.
        assertTrue(stored(0).bigError);
    }
}
