/*
 * Starts the app through its launcher intent and checks that the first start fills both static
 * lists and both database tables with 71 kana and 33 yoon, and turns the firstStart preference
 * off. It then saves a mark, empties the static lists and starts again, so the second start must
 * read the stored rows back, mark included, rather than seed new ones.
 */
package air.svran.nihongstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 1: the app's own start, as the README's start command runs it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void firstStartSeedsTheKanaAndLaterStartsReadThemBack() throws Exception {
        MainActivity main = startApp();

        assertEquals(71, Settings.words.size());
        assertEquals(33, Settings.otherWords.size());
        // The kana are indexed 0 to 70 in list order, while the second list starts at 101, so its
        // entry 0 is 101 and entry 32 is 133.
        for (int i = 0; i < 71; i++) {
            assertEquals(i, Settings.words.get(i).index);
        }
        for (int i = 0; i < 33; i++) {
            assertEquals(101 + i, Settings.otherWords.get(i).index);
        }
        assertEquals(71, DataSupport.findAll(NiHongA.class).size());
        assertEquals(33, DataSupport.findAll(NiHongAY.class).size());
        assertFalse(main.prefs.getBoolean("firstStart", true));
        // The screenshot is only written to disk; nothing is asserted on it.
        screenshot(main.getWindow().getDecorView(), new File("target/main-screen.png"));

        // A mark saved now must come back on the next start, which reads instead of seeding.
        NiHongA ka = Settings.words.get(5);
        ka.bigError = true;
        assertTrue(ka.save());
        main.finish();
        // Emptying the static lists makes the second start refill them; without this, the old
        // objects would pass the checks below by themselves.
        Settings.words = new ArrayList<>();
        Settings.otherWords = new ArrayList<>();
        startApp();

        List<NiHongA> stored = DataSupport.findAll(NiHongA.class);
        assertEquals(71, stored.size());
        assertEquals(71, Settings.words.size());
        // Position 5 holding か again shows the rows come back in the seeded order.
        assertEquals("か", Settings.words.get(5).nameSmall);
        assertTrue(Settings.words.get(5).bigError);
        assertEquals(33, Settings.otherWords.size());
        assertEquals(33, DataSupport.findAll(NiHongAY.class).size());
    }

    /**
     * Needs a laid-out view, since a zero width or height makes createBitmap throw; the PNG is
     * written at full quality and parent folders are created as needed.
     */
    private static void screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
