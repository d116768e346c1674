/*
 * Drives the study screen reached through the row-selection screen, in hiragana, katakana and
 * sound-dictation modes. Cards are checked against ReviewActivity.reviewList, the static list the
 * screen works from, and marks tapped on a card are read back from the database. Further cases
 * switch to error dictation from the menu, open the error list, open the writing dialog, and run
 * dictation of only sound-flagged kana, with and without flags.
 */
package air.svran.nihongstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;

/** Jobs 4 and 5: study cards, and sound dictation of all or only the error-flagged kana. */
public class StudyTest extends AppTestBase {

    /**
     * modeButton picks the mode on the main screen and each box is a checkbox on the selection
     * screen; returns the study screen that the selection screen starts.
     */
    private StudyActivity studyRow(int modeButton, int... boxes) {
        MainActivity main = startApp();
        tap(main, modeButton);
        SelectReviewActivity select = next(main);
        for (int box : boxes) {
            tap(select, box);
        }
        tap(select, R.id.review_ok);
        return next(select);
    }

    private static String text(StudyActivity study, int id) {
        return ((TextView) study.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTheChosenRowAndSavesItsMarks() {
        StudyActivity study = studyRow(R.id.a_A, R.id.review_ka);
        // Row ka gives five kana, indexes 5 to 9, and the shown card must be one of them.
        assertEquals(5, ReviewActivity.reviewList.size());
        NiHongA shown = null;
        for (NiHongA kana : ReviewActivity.reviewList) {
            if (kana.nameSmall.equals(text(study, R.id.study_a))) {
                shown = kana;
            }
        }
        assertTrue(shown != null && shown.index >= 5 && shown.index <= 9);
        // In hiragana mode the katakana stays invisible until study_A_F is tapped.
        assertEquals(View.INVISIBLE, study.findViewById(R.id.study_A).getVisibility());

        tap(study, R.id.study_A_F);
        assertEquals(View.VISIBLE, study.findViewById(R.id.study_A).getVisibility());
        assertEquals(shown.nameBig, text(study, R.id.study_A));
        tap(study, R.id.study_A_error);
        assertTrue(stored(shown.index).bigError);
        assertEquals(View.VISIBLE, study.findViewById(R.id.study_A_error_warming).getVisibility());

        // Marking the card learned sets isStudy, clears its bigError and removes it from
        // reviewList, leaving 4.
        tap(study, R.id.study_stOK);
        assertTrue(stored(shown.index).isStudy);
        assertFalse(stored(shown.index).bigError);
        assertEquals(4, ReviewActivity.reviewList.size());
        assertFalse(ReviewActivity.reviewList.contains(shown));
    }

    @Test
    public void orderedStudyGoesOnToTheCardAfterAMasteredOne() {
        // With review_Big also ticked the first card is さ, and mastering it shows し next.
        StudyActivity study = studyRow(R.id.a_A, R.id.review_sa, R.id.review_Big);
        assertEquals("さ", text(study, R.id.study_a));

        tap(study, R.id.study_stOK);
        assertEquals("し", text(study, R.id.study_a));
    }

    @Test
    public void katakanaModeAsksWithTheBigKana() {
        StudyActivity study = studyRow(R.id.A_a, R.id.review_sa);

        assertEquals(View.VISIBLE, study.findViewById(R.id.study_A).getVisibility());
        assertEquals(View.INVISIBLE, study.findViewById(R.id.study_a).getVisibility());
        assertTrue("サシスセソ".contains(text(study, R.id.study_A)));
    }

    @Test
    public void studyMenuSwitchesToErrorDictationAndOpensTheErrorLists() {
        StudyActivity study = studyRow(R.id.a_A, R.id.review_ta);
        // Kana 17 gets bigError only after the screen is open; error dictation must then find it
        // as the only flagged kana and play it.
        NiHongA tsu = Settings.words.get(17);
        tsu.bigError = true;
        tsu.save();

        menu(study, R.id.menu_mode_sound_err);
        assertEquals(1, ReviewActivity.reviewList.size());
        assertTrue(heard(tsu));

        menu(study, R.id.menu_error_A);
        NiHongAManagerActivity manager = next(study);
        GridView grid = manager.findViewById(R.id.allNiHongA);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("ツ", ((NiHongA) grid.getAdapter().getItem(0)).nameBig);
    }

    @Test
    public void strokeButtonOpensTheWritingDialogWhoseClearEmptiesBothPads() {
        StudyActivity study = studyRow(R.id.a_A, R.id.review_a);

        // The first tap is expected to throw a LinkageError; fail runs only if none is thrown, and
        // the dialog is checked after idling.
        try {
            tap(study, R.id.study_gifS);
            fail("the first tap handed no GIF to the decoder");
        } catch (LinkageError decoderIsBuiltForAndroidOnly) {
            // The GIF library's native decoder cannot load here; reaching it is what counts.
        }
        idle();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        SignaturePad tracing = dialog.findViewById(R.id.dw_gif_draw_View);
        SignaturePad free = dialog.findViewById(R.id.dw_gif_draw_View_gif);
        // Both pads get a stroke, and one tap on clean must empty both.
        draw(tracing);
        draw(free);
        assertFalse(tracing.isEmpty());
        assertFalse(free.isEmpty());

        tap(dialog.findViewById(R.id.dw_gif_clean));
        assertTrue(tracing.isEmpty());
        assertTrue(free.isEmpty());
    }

    @Test
    public void errorOnlyDictationOffersOnlyFlaggedKanaAndPlaysThem() {
        MainActivity main = startApp();
        NiHongA ke = Settings.words.get(8);
        // soundError is the flag the errors-only dictation selects on; kana 8 is the only one set.
        ke.soundError = true;
        ke.save();

        // Tapping sound_error before sound limits dictation to flagged kana.
        tap(main, R.id.sound_error);
        tap(main, R.id.sound);
        next(main);

        assertEquals(1, ReviewActivity.reviewList.size());
        assertEquals(8, ReviewActivity.reviewList.get(0).index);
        assertTrue(heard(ke));
    }

    @Test
    public void errorOnlyDictationWithoutFlagsSaysSoAndCloses() {
        MainActivity main = startApp();
        tap(main, R.id.sound_error);
        tap(main, R.id.sound);
        StudyActivity study = next(main);

        assertEquals("没有任何易错的假名需要听写噢!", popupMessage());
        dismissPopup();
        assertTrue(study.isFinishing());
    }

    /**
     * Sends a down, two moves and an up 20 ms apart along a short diagonal, so each pad records
     * one stroke and reports not empty.
     */
    private void draw(SignaturePad pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 70, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 70, 60, 0));
    }
}
