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

    private static String text(ReviewActivity review, int id) {
        return ((TextView) review.findViewById(id)).getText().toString();
    }

    private static boolean shown(ReviewActivity review, int id) {
        return review.findViewById(id).isShown();
    }

    @Test
    public void allAtOnceShowsEveryKanaOfTheRowsThreeTimes() {
        SelectReviewActivity select = chooseRows();
        tap(select, R.id.review_a);
        tap(select, R.id.review_ma);
        tap(select, R.id.review_ok);
        ReviewActivity review = next(select);
        assertFalse(shown(review, R.id.review_Next) || shown(review, R.id.review_End));

        tap(review, R.id.review_start);
        assertTrue(shown(review, R.id.review_End));
        assertFalse(shown(review, R.id.review_Next));

        String block = text(review, R.id.review_all_text);
        assertEquals(30, block.split("　").length);
        for (char kana : "あいうえおまみむめも".toCharArray()) {
            assertEquals(3, block.length() - block.replace(String.valueOf(kana), "").length());
        }
    }

    @Test
    public void oneByOneCountsThroughAndEndsWithTheTimedResult() {
        SelectReviewActivity select = chooseRows();
        tap(select, R.id.review_ya);
        tap(select, R.id.review_one);
        tap(select, R.id.review_ok);
        ReviewActivity review = next(select);
        assertFalse(shown(review, R.id.review_Next) || shown(review, R.id.review_End));

        tap(review, R.id.review_start);
        assertTrue(shown(review, R.id.review_Next));
        assertFalse(shown(review, R.id.review_End));
        assertTrue(text(review, R.id.review_one_text).startsWith("9/1\n\n"));
        for (int i = 2; i <= 9; i++) {
            tap(review, R.id.review_Next);
            assertTrue(text(review, R.id.review_one_text).startsWith("9/" + i + "\n\n"));
        }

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
