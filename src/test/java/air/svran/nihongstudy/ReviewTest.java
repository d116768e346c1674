/*
 * Opens the speed review through the row-selection screen, ticks rows and the mode box, and
 * presses start. In all-at-once mode one text block lists each kana of the rows three times. In
 * one-by-one mode a counter steps through the kana on each Next until the timed result popup
 * shows. OK with no row ticked is refused.
 */
package air.svran.nihongstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** Job 9: the speed review of the chosen rows, all at once or one by one. */
public class ReviewTest extends AppTestBase {

    private SelectReviewActivity chooseRows() {
        MainActivity main = startApp();
        tap(main, R.id.review);
        return next(main);
    }

    /** Ticks the boxes, opens the review and taps 开始; before it, neither button shows. */
    private ReviewActivity startReview(int... boxes) {
        SelectReviewActivity select = chooseRows();
        for (int box : boxes) {
            tap(select, box);
        }
        tap(select, R.id.review_ok);
        ReviewActivity review = next(select);
        // Neither Next nor End shows before start is tapped.
        assertFalse(shown(review, R.id.review_Next) || shown(review, R.id.review_End));
        tap(review, R.id.review_start);
        return review;
    }

    private static String text(ReviewActivity review, int id) {
        return ((TextView) review.findViewById(id)).getText().toString();
    }

    private static boolean shown(ReviewActivity review, int id) {
        return review.findViewById(id).isShown();
    }

    @Test
    public void allAtOnceShowsEveryKanaOfTheRowsThreeTimes() {
        ReviewActivity review = startReview(R.id.review_a, R.id.review_ma);
        assertTrue(shown(review, R.id.review_End));
        assertFalse(shown(review, R.id.review_Next));

        String block = text(review, R.id.review_all_text);
        // Rows a and ma give 10 kana, three times each: 30 entries split on the ideographic space.
        assertEquals(30, block.split("　").length);
        for (char kana : "あいうえおまみむめも".toCharArray()) {
            // A kana's count is the length lost by removing it; each must appear 3 times.
            assertEquals(3, block.length() - block.replace(String.valueOf(kana), "").length());
        }
    }

    @Test
    public void oneByOneCountsThroughAndEndsWithTheTimedResult() {
        ReviewActivity review = startReview(R.id.review_ya, R.id.review_one);
        assertTrue(shown(review, R.id.review_Next));
        assertFalse(shown(review, R.id.review_End));
        // The counter reads total over position, so row ya starts at 9/1 and, after eight Next
        // taps, ends at 9/9.
        assertTrue(text(review, R.id.review_one_text).startsWith("9/1\n\n"));
        for (int i = 2; i <= 9; i++) {
            tap(review, R.id.review_Next);
            assertTrue(text(review, R.id.review_one_text).startsWith("9/" + i + "\n\n"));
        }

        // Reaching the last kana shows the result popup with the total and changes the Next
        // button's text.
        assertTrue(popupMessage().startsWith("总共 9个假名"));
        assertEquals("完成", text(review, R.id.review_Next));
    }

    @Test
    public void okWithoutARowAsksForOne() {
        SelectReviewActivity select = chooseRows();
        tap(select, R.id.review_ok);
        assertEquals("请先选择假名行", popupMessage());
    }
}
