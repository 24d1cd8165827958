/*
 * Tests the settings screen. On opening, the quality label and the stereo switch must match the
 * stored preferences. Changes made through the quality menu and the switch must be written back to
 * preferences. Both system back and the on-screen back button must finish the activity, and a
 * reopened activity must show the saved quality.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.util.AppConstants;
import app.util.PrefUtils;

import com.selvenia.voice.recorder.audiorecorder.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

    /**
     * Builds a new SettingsActivity through create, start and resume, so each call reads the
     * preferences as they stand at that moment.
     */
    SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void qualityAndStereoShowAndSaveTheirValuesAndBackCloses() {
        // Index 0 is stored before open(), because the screen reads it while being built and must
        // then show qualityLabels[0].
        PrefUtils.putValue("R_SHARE_PRE_QUALITY_IDX", 0);
        SettingsActivity settings = open();
        assertEquals(AppConstants.qualityLabels[0], settings.qualityText.getText().toString());
        assertFalse(settings.stereoSwitch.isChecked());

        settings.qualityText.performClick();
        // Picking the high item stores index 2 and shows qualityLabels[2].
        clickMenuItem(R.id.mnu_high);
        assertEquals(AppConstants.qualityLabels[2], settings.qualityText.getText().toString());
        assertEquals(2, PrefUtils.getInt("R_SHARE_PRE_QUALITY_IDX", -1));

        // Each click toggles the channel count, first to 2 and then back to 1.
        settings.stereoSwitch.performClick();
        assertEquals(2, PrefUtils.getInt("R_SHARE_PRE_NO_CHANNEL", -1));
        settings.stereoSwitch.performClick();
        assertEquals(1, PrefUtils.getInt("R_SHARE_PRE_NO_CHANNEL", -1));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // A fresh instance still shows index 2, so the label comes from preferences and not from
        // the finished activity.
        SettingsActivity again = open();
        assertEquals(AppConstants.qualityLabels[2], again.qualityText.getText().toString());
        again.backButton.performClick();
        assertTrue(again.isFinishing());
    }
}
