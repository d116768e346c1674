package air.svran.nihongstudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Starts the app as the phone does and drives its screens the way a user would: taps, menus,
 * dialogs and the status popup. Robolectric keeps static fields between tests, so they are reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    /** The sound the app played last, as the media host saw it. */
    protected DataSource lastSound;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        Settings.words = new ArrayList<>();
        Settings.otherWords = new ArrayList<>();
        Settings.typeface = null;
        ReviewActivity.reviewList = new ArrayList<>();
        TestResultActivity.results = new ArrayList<>();
        // An asset is told apart by where it starts in the resource package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            lastSound = source;
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    @After
    public void resetMedia() {
        DataSource.reset();
    }

    /** The launcher intent of the package, resolved and started. */
    protected MainActivity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) start(launch);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that {@code from} asked for last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started from " + from);
        }
        return (T) start(intent);
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected void tap(View view) {
        view.performClick();
        idle();
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the given time pass on the main looper. */
    protected void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The screen's options menu, as the screen builds it. */
    protected Menu optionsMenu(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Inflates the screen's options menu and chooses the item. */
    protected void menu(Activity activity, int itemId) {
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(itemId));
        idle();
    }

    protected PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The text of the status popup, or null where none shows. */
    protected String popupMessage() {
        PopupWindow popup = popup();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        return ((TextView) popup.getContentView().findViewById(R.id.popup_loading_msg)).getText().toString();
    }

    protected void dismissPopup() {
        popup().dismiss();
        idle();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void confirm(Dialog dialog) {
        tap(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The kana as the database holds it now. */
    protected static NiHongA stored(int index) {
        for (NiHongA kana : DataSupport.findAll(NiHongA.class)) {
            if (kana.index == index) {
                return kana;
            }
        }
        throw new AssertionError("no kana " + index);
    }

    /** Whether the last sound played was the reading of this kana. */
    protected boolean heard(NiHongA kana) {
        return soundOf(kana).equals(lastSound);
    }

    /** The reading of this kana as the media host sees it. */
    protected DataSource soundOf(NiHongA kana) {
        try (AssetFileDescriptor fd = app.getAssets().openFd(kana.soundFile)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
