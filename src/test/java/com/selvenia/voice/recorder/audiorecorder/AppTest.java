/*
 * Base for the app's Robolectric tests: before each test it points shared preferences and static
 * flags at the current application, and it offers helpers for waiting on background threads,
 * reading an image view's resource, draining the main looper and choosing a popup menu item.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.util.AppActions;
import app.util.PrefUtils;

import com.selvenia.voice.recorder.audiorecorder.activity.RecorderActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Each test gets a new App; the app's static state is set back to a fresh process's. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // PrefUtils.prefs is static, so it is rebound to this test's application rather than left
        // with whatever an earlier setup stored.
        PrefUtils.prefs = app.getSharedPreferences(PrefUtils.prefFileName, 0);
        RecorderActivity.paused = true;
        AppActions.isCameraReady = AppActions.isFlashOn = AppActions.isSOSRunning = false;
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for at most 100 tries, about five seconds; the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item with this id in the popup menu that is showing. */
    protected void clickMenuItem(int id) {
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, 0);
                // Runs what the click posted before the caller checks the result.
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }
}
