/*
 * Tests behaviour that RecorderActivity, CompassActivity and FlashlightActivity share through
 * HomeActivity. The tool bar highlights the current tool and restarts the app on any other tool as
 * a new, cleared task with a fade-in. Ads fall back from the AdMob banner and interstitial to the
 * FAN ones once AdMob reports failure. The settings icon's menu opens settings, rating, an about
 * dialog with a policy link, and a share chooser. Every launch is checked through next(), which
 * reads the intents started on the application.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ui.HomeActivity;

import com.selvenia.voice.recorder.audiorecorder.activity.CompassActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.FlashlightActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.RecorderActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ToolScreensTest extends AppTest {

    /**
     * Removes and returns the oldest intent started through the application, or null when none was
     * started; because each call consumes one intent, every click is matched to its own launch.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void toolBarOpensEachOtherToolAsANewTaskAndMarksTheCurrentOne() {
        // The order must match the buttons array below, so that buttons[i] is always the current
        // screen's own button.
        List<Class<? extends HomeActivity>> tools = List.of(RecorderActivity.class, CompassActivity.class, FlashlightActivity.class);
        for (int i = 0; i < 3; i++) {
            HomeActivity screen = Robolectric.buildActivity(tools.get(i)).setup().get();
            Button[] buttons = {screen.recorderButton, screen.compassButton, screen.flashlightButton};
            for (int j = 0; j < 3; j++) {
                // Only the button where i == j takes the primary colour; the other two are dark
                // grey.
                assertEquals(app.getColor(i == j ? R.color.colorPrimary : R.color.color_drk_grey1),
                        buttons[j].getCurrentTextColor());
            }
            buttons[i].performClick();
            // Clicking the tool that is already shown starts nothing.
            assertNull(next());

            for (int j = 1; j < 3; j++) {
                // (i + j) % 3 visits the other two tools; on the flashlight screen (i = 2), j = 1
                // gives 0 (recorder) and j = 2 gives 1 (compass).
                buttons[(i + j) % 3].performClick();
                Intent intent = next();
                assertEquals(tools.get((i + j) % 3).getName(), intent.getComponent().getClassName());
                // The flags must be exactly NEW_TASK | CLEAR_TASK, so the old task is replaced
                // rather than stacked on.
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
                assertEquals(R.anim.fade_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            }
        }
    }

    @Test
    public void adsComeFromAdMobFirstAndFromFanWhenAdMobFails() {
        HomeActivity screen = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        // Before any failure only the AdMob banner exists, the AdMob interstitial reports not
        // loaded, and no FAN banner has been made.
        assertEquals("YOUR_ADMOB_BANNER_UNIT_ID", screen.bannerAd.adUnitId);
        assertFalse(screen.interstitialAd.isLoaded());
        assertNull(screen.fanBannerAd);

        // The failures are delivered by hand to both AdMob listeners, because the stub SDK never
        // calls them; this starts the fallback.
        screen.bannerAd.adListener.onAdFailedToLoad(3);
        screen.interstitialAd.adListener.onAdFailedToLoad(3);
        assertEquals("YOUR_FAN_BANNER_PLACEMENT_ID", screen.fanBannerAd.placementId);
        // The AdMob interstitial is dropped once it fails, and a FAN interstitial takes its place.
        assertNull(screen.interstitialAd);
        assertFalse(screen.fanInterstitialAd.isAdLoaded());
        // With nothing loaded on either network, showInterstitial must not fail, and layoutAd
        // stays empty even though the FAN banner now exists.
        screen.showInterstitial();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.layoutAd)).getChildCount());
    }

    @Test
    public void settingsIconMenuOpensSettingsRatesShowsAboutAndShares() {
        HomeActivity screen = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // The popup is reopened from settingsImage before each item is picked.
        screen.settingsImage.performClick();
        clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

        screen.settingsImage.performClick();
        clickMenuItem(R.id.action_rate);
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.app"), rate.getData());

        screen.settingsImage.performClick();
        clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("Version 1.0.2", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
        // The policy link is the terms text inside the about dialog, not a menu item.
        about.findViewById(R.id.textViewTermsAndPolicy).performClick();
        assertEquals(Uri.parse("https://privacy-policy.example/home"), next().getData());

        screen.settingsImage.performClick();
        clickMenuItem(R.id.action_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps a plain-text intent in a chooser; the inner intent is read from
        // EXTRA_INTENT, and its text must contain the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.example.app"));
    }
}
