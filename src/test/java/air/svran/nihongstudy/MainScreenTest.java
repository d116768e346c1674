/*
 * Covers the main screen's start message, the menu refresh of the kana database and the settings
 * dialog. Each settings case opens the dialog through the options menu and changes one control. It
 * then checks both the "Config" shared preferences and the static Settings fields.
 */
package air.svran.nihongstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 3: the start message, refreshing the kana database and the settings dialog. */
public class MainScreenTest extends AppTestBase {

    /**
     * Mode 0 is private mode, the file the app's screens are checked against here.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("Config", 0);
    }

    @Test
    public void startMessageShowsTheSavedTextOrAsksForOne() {
        // commit writes synchronously, so the values are in place before startApp reads them.
        prefs().edit().putBoolean("startInfo", true).putString("startInfoText", "加油!").commit();
        startApp();
        assertEquals("加油!", popupMessage());

        // The text is emptied before the first popup is dismissed, so the second start must show
        // the prompt asking for one instead.
        prefs().edit().putString("startInfoText", "").commit();
        dismissPopup();
        startApp();
        assertTrue(popupMessage().startsWith("你还没有在设置填启动激励语呢!"));
    }

    @Test
    public void refreshReseedsTheKanaAndClearsTheirMarks() {
        MainActivity main = startApp();
        NiHongA a = Settings.words.get(0);
        a.bigError = true;
        a.save();
        NiHongAY kya = Settings.otherWords.get(0);
        kya.isStudy = true;
        kya.save();

        // The refresh asks for confirmation; confirming reseeds both tables, so the marks saved
        // above on the first kana and the first yoon must be gone.
        menu(main, R.id.menu_main_ref);
        confirm(latestDialog());

        // The popup text is passed as the assertion message so a failure shows what was said.
        assertTrue(popupMessage(), popupMessage().contains("处理71条数据"));
        assertEquals(71, Settings.words.size());
        List<NiHongA> stored = DataSupport.findAll(NiHongA.class);
        assertEquals(71, stored.size());
        for (NiHongA kana : stored) {
            assertFalse(kana.bigError);
        }
        List<NiHongAY> yoon = DataSupport.findAll(NiHongAY.class);
        assertEquals(33, yoon.size());
        assertFalse(yoon.get(0).isStudy);
    }

    @Test
    public void settingsSwitchWritesItsPrefAndSetting() {
        MainActivity main = openSettings();
        assertFalse(Settings.whatTip);

        tap(main.whatTipCheckBox);

        assertTrue(prefs().getBoolean("whatTip", false));
        assertTrue(Settings.whatTip);
    }

    @Test
    public void chosenFontIsUsedBySample() {
        MainActivity main = openSettings();

        // Idling after setSelection lets the spinner's listener run, which stores the index and
        // sets Settings.typeface.
        main.typefaceSpinner.setSelection(2);
        idle();

        assertEquals(2, prefs().getInt("typefaceInt", 0));
        assertNotNull(Settings.typeface);
        // assertSame requires the sample text to use the very typeface object kept in Settings.
        assertSame(Settings.typeface, main.typefaceSampleText.getTypeface());
    }

    @Test
    public void pickedPenColourIsStored() {
        MainActivity main = openSettings();
        tap(main.drawColorText);
        Dialog picker = latestDialog();
        List<View> swatches = new ArrayList<>();
        // Swatches are found as any view in the dialog whose tag is an Integer colour; ten are
        // expected.
        collectSwatches(picker.getWindow().getDecorView(), swatches);
        assertEquals(10, swatches.size());
        View swatch = swatches.get(3);
        int colour = (Integer) swatch.getTag();
        // The chosen swatch must differ from the primary colour, so the equality checks below show
        // a real change.
        assertNotEquals(app.getResources().getColor(R.color.colorPrimary), colour);

        tap(swatch);
        confirm(picker);

        assertEquals(colour, prefs().getInt("DRAW_COLOR_INT", 0));
        assertEquals(colour, Settings.drawColor);
    }

    @Test
    public void chosenIconEnablesItsLauncherEntry() {
        MainActivity main = openSettings();

        // Choosing index 3 must enable the FuJiActivity entry and disable MainActivity's own
        // launcher entry.
        main.iconSpinner.setSelection(3);
        idle();

        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(app, "air.svran.nihongstudy.FuJiActivity")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(app, MainActivity.class.getName())));
        assertEquals(3, prefs().getInt("appIconInt", 0));
        // Dismissing this message exits the process.
        assertTrue(popupMessage().startsWith("更改成功"));
    }

    @Test
    public void darkThemeRelaunchesTheApp() {
        MainActivity main = openSettings();

        tap(main.darkThemeCheckBox);

        // The dark theme switch stores the theme style, finishes this screen and starts
        // MainActivity again, which must come up with that theme.
        assertEquals(R.style.AppTheme_N, prefs().getInt("whatTheme", 0));
        assertTrue(main.isFinishing());
        MainActivity relaunched = next(main);
        assertEquals(R.style.AppTheme_N, relaunched.getThemeResId());
    }

    private MainActivity openSettings() {
        MainActivity main = startApp();
        menu(main, R.id.menu_main_setting);
        assertTrue(latestDialog().isShowing());
        return main;
    }

    /**
     * Walks the view tree depth first and adds every view whose tag is an Integer, groups
     * included, in tree order, so index 3 is the fourth one met.
     */
    private static void collectSwatches(View view, List<View> swatches) {
        if (view.getTag() instanceof Integer) {
            swatches.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSwatches(((ViewGroup) view).getChildAt(i), swatches);
            }
        }
    }
}
