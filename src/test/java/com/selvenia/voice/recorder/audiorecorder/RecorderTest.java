/*
 * Tests recording through RecorderActivity and RecordingService. The activity starts the service
 * with an intent, and deliver() hands each such intent to one service instance, so a test
 * alternates activity clicks with deliver() calls. Afterwards the tests check the state the
 * service writes to preferences, the segments in RCF/temp and the files left in RCF; real MP4
 * segments copied from test resources are used to test merging.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.res.util.AppUtils;
import app.util.PrefUtils;

import com.googlecode.mp4parser.authoring.Sample;
import com.selvenia.voice.recorder.audiorecorder.activity.ListActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.RecorderActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.SettingsActivity;
import com.selvenia.voice.recorder.audiorecorder.services.RecordingService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RecorderTest extends AppTest {
    /**
     * Same order as the grant arrays passed to onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS = {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    RecorderActivity activity;
    ServiceController<RecordingService> service;

    @After
    public void stopTimer() {
        // The service's timer runs on its own thread; cancelling it keeps it from running on after
        // the test.
        if (service != null && service.get().timer != null) {
            service.get().timer.cancel();
        }
    }

    RecorderActivity open() {
        return activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
    }

    /** Hands the intent the app last started for RecordingService to the service, as Android does. */
    RecordingService deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RecordingService.class.getName(), intent.getComponent().getClassName());
        // The first intent creates the service; later ones reuse it, so fields such as recorder
        // and timer carry over between commands.
        service = service == null ? Robolectric.buildService(RecordingService.class, intent).create()
                : service.withIntent(intent);
        service.startCommand(0, 1);
        // Runs what the command posted to the main looper.
        idle();
        return service.get();
    }

    static File segment(String name, String as) throws Exception {
        File file = new File(AppUtils.getRootDir() + "/temp", as);
        try (InputStream in = RecorderTest.class.getResourceAsStream("/segments/" + name)) {
            // Files.copy fails if the target exists, so each name is used once per test.
            Files.copy(in, file.toPath());
        }
        return file;
    }

    static List<ByteBuffer> samples(File file) throws Exception {
        List<ByteBuffer> samples = new ArrayList<>();
        // Samples of the first track, compared by content so a merged file can be checked against
        // its parts.
        for (Sample sample : AppUtils.buildMovie(file.getPath()).getTracks().get(0).getSamples()) {
            samples.add(sample.asByteBuffer());
        }
        return samples;
    }

    @Test
    public void recordAsksForPermissionsFirstThenRecordsAndTicks() throws Exception {
        open().recordButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Until the dialog is accepted, no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[3] is three zeros, each PERMISSION_GRANTED, as if the user allowed all three.
        activity.onRequestPermissionsResult(1002, PERMISSIONS, new int[3]);

        // The grant starts recording; deliver() hands the start intent to the service.
        RecordingService recording = deliver();
        assertEquals("ACTION_START_FOREGROUND_SERVICE", service.getIntent().getAction());
        ShadowMediaRecorder recorder = shadowOf(recording.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Segments go under RCF/temp with a Recording_ prefix.
        assertTrue(recorder.getOutputPath().startsWith(AppUtils.getRootDir() + "/temp/Recording_"));
        assertEquals(R.drawable.ic_notification,
                shadowOf(recording).getLastForegroundNotification().getSmallIcon().getResId());

        // Moves the looper clock 3 s ahead; the preferences are then polled because the timer
        // writes them from another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The timer's thread writes the time, then the state.
        await(() -> PrefUtils.prefs.getLong("R_SHARE_PRE_CURRENT_TIME", 0) >= 3
                && "STATE_RECORDING".equals(PrefUtils.getString("R_SHARE_PRE_CURRENT_STATE", "")));
    }

    @Test
    public void pauseFromTheAppAndResumeFromTheNotificationKeepTheScreenInStep() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        open().recordButton.performClick();
        RecordingService recording = deliver();

        // A second click on record while recording pauses; the service drops its recorder.
        activity.recordButton.performClick();
        deliver();
        assertNull(recording.recorder);
        assertEquals("STATE_PAUSING", PrefUtils.getString("R_SHARE_PRE_CURRENT_STATE", ""));
        assertEquals(R.drawable.ic_notification_pause,
                shadowOf(recording).getLastForegroundNotification().getSmallIcon().getResId());
        assertTrue(RecorderActivity.paused);
        assertEquals(app.getString(R.string.recording_paused), activity.stateText.getText().toString());
        assertEquals(R.drawable.ic_btn_recording_128, image(activity.recordButton));

        // Sends the notification's resume action straight to the service; the screen must follow
        // without any click.
        service.withIntent(new Intent(app, RecordingService.class)
                .setAction("ACTION_RESUME_FOREGROUND_SERVICE")).startCommand(0, 3);
        idle();
        // Resume creates a new recorder that is recording again.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recording.recorder).getState());
        assertFalse(RecorderActivity.paused);
        assertEquals(R.drawable.ic_btn_pauserecord_128, image(activity.recordButton));
        assertEquals("Recording...", activity.stateText.getText().toString());
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        assertEquals(View.VISIBLE, activity.stopButton.getVisibility());
    }

    @Test
    public void stopMergesEverySegmentIntoOneRecordingAndOpensTheList() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        open().recordButton.performClick();
        deliver();
        // Segments in recording order; the folder lists them in its own order.
        String[] recorded = {"seg1.m4a", "seg1.m4a", "seg2.m4a", "seg2.m4a", "seg2.m4a", "seg1.m4a"};
        // The names differ only in a last digit, 0 to 5, that gives recording order, and inOrder
        // joins their samples in that order, as the merge must.
        List<ByteBuffer> inOrder = new ArrayList<>();
        for (int i = 0; i < recorded.length; i++) {
            inOrder.addAll(samples(segment(recorded[i], "Recording_20261216_10000" + i + ".m4a")));
        }

        activity.stopButton.performClick();
        deliver();
        // Only the merged file is left in RCF, named after the first segment.
        File[] saved = new File(AppUtils.getRootDir()).listFiles(File::isFile);
        assertEquals(1, saved.length);
        assertEquals("Recording_20261216_100000.m4a", saved[0].getName());
        // The same samples in the same order show the segments were merged by name, not in listing
        // order.
        assertEquals(inOrder, samples(saved[0]));
        assertEquals(app.getString(R.string.recording_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(ListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // temp is polled for because its removal finishes after stop returns.
        await(() -> !new File(AppUtils.getRootDir(), "temp").exists());
        assertEquals(app.getString(R.string.record_prompt), activity.stateText.getText().toString());
        // The stored elapsed time is reset to 0.
        assertEquals(0, PrefUtils.prefs.getLong("R_SHARE_PRE_CURRENT_TIME", -1));
    }

    @Test
    public void stopKeepsSegmentsThatCannotBeMergedAsRecordings() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        open().recordButton.performClick();
        deliver();
        List<ByteBuffer> first = samples(segment("seg1.m4a", "Recording_20261216_100000.m4a"));
        // A segment the recorder stopped before writing anything.
        new File(AppUtils.getRootDir() + "/temp", "Recording_20261216_100001.m4a").createNewFile();

        activity.stopButton.performClick();
        deliver();
        await(() -> !new File(AppUtils.getRootDir(), "temp").exists());
        // When merging fails, each segment is moved to RCF under its own name, the valid one
        // unchanged.
        assertEquals(first, samples(new File(AppUtils.getRootDir(), "Recording_20261216_100000.m4a")));
        assertTrue(new File(AppUtils.getRootDir(), "Recording_20261216_100001.m4a").exists());
        assertEquals(app.getString(R.string.recording_not_merged), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDeletesTheSegmentsAndResetsTheScreen() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        open().recordButton.performClick();
        deliver();
        // Cancel must delete this segment along with the folder.
        segment("seg1.m4a", "Recording_1.m4a");

        activity.cancelButton.performClick();
        deliver();
        await(() -> !new File(AppUtils.getRootDir(), "temp").exists());
        // listFiles counts 0, so neither recordings nor the temp folder remain.
        assertEquals(0, new File(AppUtils.getRootDir()).listFiles().length);
        assertEquals(app.getString(R.string.recording_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.cancelButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.stopButton.getVisibility());
        assertEquals(R.drawable.ic_btn_recording_128, image(activity.recordButton));
        assertEquals(app.getString(R.string.record_prompt), activity.stateText.getText().toString());
    }

    @Test
    public void reopeningRestoresAPausedOrRunningRecording() {
        // Preferences are seeded before open so the activity restores from them: 90 s shows as
        // 01:30.
        PrefUtils.putValue("R_SHARE_PRE_CURRENT_TIME", 90L);
        PrefUtils.putValue("R_SHARE_PRE_CURRENT_STATE", "STATE_PAUSING");
        open();
        assertEquals("01:30", activity.timer.getText().toString());
        assertTrue(RecorderActivity.paused);
        assertEquals(R.drawable.ic_btn_recording_128, image(activity.recordButton));
        // A paused recording keeps cancel and stop visible and shows the record icon.
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        assertEquals(View.VISIBLE, activity.stopButton.getVisibility());

        // Same time, now running: a new activity shows the pause icon and the recording text.
        PrefUtils.putValue("R_SHARE_PRE_CURRENT_STATE", "STATE_RECORDING");
        open();
        assertFalse(RecorderActivity.paused);
        assertEquals(R.drawable.ic_btn_pauserecord_128, image(activity.recordButton));
        assertEquals("Recording...", activity.stateText.getText().toString());
    }

    @Test
    public void settingsQualityAndStereoSetTheRecorder() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.qualityText.performClick();
        clickMenuItem(R.id.mnu_high);
        // High quality and stereo are chosen through the settings screen; the service started next
        // picks them up.
        settings.stereoSwitch.performClick();

        // Started directly rather than through deliver(); assigning service lets stopTimer cancel
        // its timer.
        service = Robolectric.buildService(RecordingService.class,
                new Intent(app, RecordingService.class).setAction("ACTION_START_FOREGROUND_SERVICE"))
                .create().startCommand(0, 1);
        ShadowMediaRecorder recorder = shadowOf(service.get().recorder);
        assertEquals(48000, recorder.getAudioSamplingRate());
        assertEquals(2, recorder.getAudioChannels());
        // 24 * 48000 * 2 is 2,304,000, from the 48000 Hz rate and two channels.
        assertEquals(24 * 48000 * 2, recorder.getAudioEncodingBitRate());
    }
}
