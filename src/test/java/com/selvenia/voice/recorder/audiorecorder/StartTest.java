/*
 * Launches the app through Launch.start and checks that it lands on RecorderActivity with the tool
 * bar, the recording controls and the ad container all inflated. It also checks that
 * FIRST_RUN_DATE is written on the first launch and kept unchanged on later ones.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import app.res.util.AppUtils;
import app.util.PrefUtils;

import com.selvenia.voice.recorder.audiorecorder.activity.RecorderActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensRecorderAndFirstRunDateIsKept() throws Exception {
        Activity activity = Launch.start();
        assertEquals(RecorderActivity.class, activity.getClass());
        for (int id : new int[]{R.id.btnToolRecorder, R.id.btnToolCompass, R.id.btnToolFlashlight,
                R.id.imageViewSettings, R.id.textViewRecordingList, R.id.imageViewBtnRecord,
                R.id.chronometerTimer, R.id.textViewRecordingState, R.id.layoutAd}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(AppUtils.formatDate(null, "yyyyMMdd"), PrefUtils.getString("FIRST_RUN_DATE", ""));

        // A date that is already stored must survive a second launch, so the first-run value is
        // written only when it is absent.
        PrefUtils.putValue("FIRST_RUN_DATE", "20200101");
        Launch.start();
        assertEquals("20200101", PrefUtils.getString("FIRST_RUN_DATE", ""));
    }
}
