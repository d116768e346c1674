/*
 * Drives the dictation test from the main screen. startTest picks the mode, ticks boxes on the
 * selection screen and presses start. answerAll then answers the five questions of row a by
 * matching the prompt to a kana and tapping an option. The result screen is checked for its score,
 * its list of missed kana and the error marks it saves. Two more cases cover leaving during the
 * pause after an answer and the errors-only mode with nothing flagged.
 */
package air.svran.nihongstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the multiple-choice dictation test and its result screen. */
public class DictationTest extends AppTestBase {

    /**
     * errorsOnly taps the main screen's error switch before the mode button; each box is a
     * checkbox id on the selection screen, tapped in the given order.
     */
    private TestActivity startTest(boolean errorsOnly, int... boxes) {
        MainActivity main = startApp();
        if (errorsOnly) {
            tap(main, R.id.diction_error);
        }
        tap(main, R.id.diction);
        SelectReviewActivity select = next(main);
        for (int box : boxes) {
            tap(select, box);
        }
        tap(select, R.id.review_ok);
        TestActivity test = next(select);
        tap(test, R.id.t_start);
        return test;
    }

    /** The row a kana asked by its reading. */
    private static NiHongA asked(TestActivity test) {
        String reading = ((TextView) test.findViewById(R.id.t_Tip1)).getText().toString();
        // Only the first five kana are searched, so this works only in tests that pick row a; the
        // prompt in t_Tip1 is compared with loMaSound.
        for (NiHongA kana : Settings.words.subList(0, 5)) {
            if (kana.loMaSound.equals(reading)) {
                return kana;
            }
        }
        throw new AssertionError("not a row a reading: " + reading);
    }

    /** Taps the list's option that shows the kana, or any other one where {@code right} is false. */
    private void answer(TestActivity test, int listId, String kana, boolean right) {
        RecyclerView options = test.findViewById(listId);
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            String shown = ((TextView) option.findViewById(R.id.item_mgj_Text)).getText().toString();
            // With right true this taps the option equal to the kana; with right false it taps the
            // first option that differs. Only the options the RecyclerView has laid out as
            // children are looked at.
            if (shown.equals(kana) == right) {
                tap(option);
                return;
            }
        }
        throw new AssertionError("no option for " + kana);
    }

    /**
     * Answers the five questions of row a, the first hiragana wrong where asked, the katakana too
     * where both are asked; returns the kana missed.
     */
    private NiHongA answerAll(TestActivity test, boolean firstWrong, boolean both) {
        NiHongA wrong = null;
        for (int i = 1; i <= 5; i++) {
            // The counter reads position over total, so the first question shows 1/5.
            assertEquals(i + "/5", ((TextView) test.findViewById(R.id.t_count)).getText().toString());
            NiHongA kana = asked(test);
            assertTrue(heard(kana));
            // Only question 1 can be answered wrong, and only when firstWrong is set, so at most
            // one of five is missed.
            boolean right = !(firstWrong && i == 1);
            answer(test, R.id.tr_list, kana.nameSmall, right);
            if (both) {
                // In the both-kana mode the second list always gets the right katakana, so any
                // miss is a hiragana one.
                answer(test, R.id.tr_list_2, kana.nameBig, true);
            }
            if (!right) {
                wrong = kana;
            }
            // Two seconds pass on the main looper, ending the pause after an answer so the next
            // question or the result screen comes.
            wait(2000);
        }
        return wrong;
    }

    @Test
    public void allRightScoresAHundredWithNoWrongKana() {
        TestActivity test = startTest(false, R.id.review_a);
        answerAll(test, false, false);

        TestResultActivity result = next(test);
        // Five right answers out of five give "100", and tr_errListTip is gone because nothing was
        // missed.
        assertEquals("100", ((TextView) result.findViewById(R.id.tr_score)).getText().toString());
        assertEquals(0, ((ListView) result.findViewById(R.id.tr_Error)).getAdapter().getCount());
        assertEquals(View.GONE, result.findViewById(R.id.tr_errListTip).getVisibility());
    }

    @Test
    public void wrongAnswerIsListedAndItsErrorMarkSaved() {
        TestActivity test = startTest(false, R.id.review_a);
        NiHongA wrong = answerAll(test, true, false);
        assertNotNull(wrong);

        TestResultActivity result = next(test);
        // One miss in five leaves 4 of 5, shown as "80".
        assertEquals("80", ((TextView) result.findViewById(R.id.tr_score)).getText().toString());
        ListView list = result.findViewById(R.id.tr_Error);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(wrong.index, ((NiHongA) list.getAdapter().getItem(0)).index);

        // Confirming the dialog saves smallError on the missed kana, and every other stored kana
        // must still have it false.
        tap(result, R.id.tr_addErrorMark);
        confirm(latestDialog());
        for (NiHongA kana : DataSupport.findAll(NiHongA.class)) {
            assertEquals(kana.index == wrong.index, kana.smallError);
        }
    }

    @Test
    public void hiraganaMissInTheBothKanaTestIsSavedAsAHiraganaError() {
        TestActivity test = startTest(false, R.id.review_a, R.id.review_one);
        NiHongA wrong = answerAll(test, true, true);

        TestResultActivity result = next(test);
        tap(result, R.id.tr_addErrorMark);
        confirm(latestDialog());
        // The miss sets smallError only; bigError stays false because the katakana list was
        // answered right.
        assertTrue(stored(wrong.index).smallError);
        assertFalse(stored(wrong.index).bigError);
    }

    @Test
    public void leavingDuringTheAnswerPauseAsksNoMore() {
        MainActivity main = startApp();
        tap(main, R.id.diction);
        SelectReviewActivity select = next(main);
        tap(select, R.id.review_a);
        tap(select, R.id.review_ok);
        // The controller is kept, instead of using next, so the test can take the screen through
        // pause, stop and destroy itself.
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class,
                shadowOf(select).getNextStartedActivity()).setup();
        TestActivity test = screen.get();
        tap(test, R.id.t_start);
        answer(test, R.id.tr_list, asked(test).nameSmall, false);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two back presses are sent; the screen must be finishing after them.
        test.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        test.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(test.isFinishing());
        screen.pause().stop().destroy();
        // Waiting past the two-second pause after destroy checks that no delayed step moves on;
        // the counter still reads 1/5.
        wait(3000);

        assertEquals("1/5", ((TextView) test.findViewById(R.id.t_count)).getText().toString());
    }

    @Test
    public void errorOnlyTestWithoutFlagsSaysSoAndCloses() {
        // No box is ticked and nothing is flagged in the new database.
        TestActivity test = startTest(true);

        assertEquals("没有任何错误标记假名可供测验!", popupMessage());
        dismissPopup();
        assertTrue(test.isFinishing());
    }
}
