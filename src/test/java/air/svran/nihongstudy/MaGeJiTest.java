/*
 * Opens the drill from the main screen and finds which shown option was read out by matching each
 * option's text against the sound played last. It checks that OK with no choice is refused, that
 * the asked option is judged right and a new question is read once the popup closes, and that a
 * different option is judged wrong with the reading shown.
 */
package air.svran.nihongstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

/** Job 6: the listening drill over groups of look-alike kana. */
public class MaGeJiTest extends AppTestBase {

    private static String shown(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.item_mgj_Text)).getText().toString();
    }

    /** The position of the option whose reading was played, or -1. */
    private int askedPosition(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (NiHongA kana : Settings.words) {
                // An option matches a kana by its hiragana or its katakana form, and that kana
                // must be the one heard last; the first such position wins.
                if ((kana.nameSmall.equals(shown(list, i)) || kana.nameBig.equals(shown(list, i))) && heard(kana)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Test
    public void drillAsksALookAlikeAndJudgesTheChoice() {
        MainActivity main = startApp();
        tap(main, R.id.Aa_Aa);
        MaGeJiActivity drill = next(main);
        RecyclerView list = drill.findViewById(R.id.mgj_list);
        assertTrue(list.getChildCount() >= 5);
        int asked = askedPosition(list);
        assertTrue(asked >= 0);

        tap(drill, R.id.mgj_ok);
        assertEquals("请先选择答案", popupMessage());
        dismissPopup();

        tap(list.getChildAt(asked));
        tap(drill, R.id.mgj_ok);
        assertTrue(popupMessage().startsWith("回答正确!"));
        assertEquals(shown(list, asked), ((TextView) drill.findViewById(R.id.mgj_Tip2)).getText().toString());
        // lastSound is cleared so that only a sound played after the dismissal can make it
        // non-null.
        lastSound = null;
        dismissPopup();
        assertNotNull("a new question is read out", lastSound);

        asked = askedPosition(list);
        NiHongA kana = null;
        for (NiHongA word : Settings.words) {
            if (word.nameSmall.equals(shown(list, asked)) || word.nameBig.equals(shown(list, asked))) {
                kana = word;
            }
        }
        // Taps position 1 when the asked one is 0 and position 0 otherwise, so the choice is
        // always another option.
        tap(list.getChildAt(asked == 0 ? 1 : 0));
        tap(drill, R.id.mgj_ok);
        assertTrue(popupMessage().startsWith("回答不对噢! 读音: " + kana.loMaSound));
    }
}
