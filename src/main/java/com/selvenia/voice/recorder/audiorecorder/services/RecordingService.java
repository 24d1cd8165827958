/*
 * A foreground service that records microphone audio as a series of segment files in a temp folder
 * and keeps an ongoing notification whose buttons send pause, resume, stop and cancel actions back
 * to onStartCommand. Start and resume each open a new MediaRecorder on a fresh segment file, and
 * pause releases it. Stop merges the segments in name order into one file and then deletes the
 * temp folder, while cancel deletes it outright. While recording, a Timer ticks each second,
 * recomputes elapsedSeconds from recordingStartTime and pushes it into the notification, the
 * preferences and the activity intent. Recorder, timer, paused flag and counters live in fields
 * shared across commands.
 */
package com.selvenia.voice.recorder.audiorecorder.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.res.util.AppUtils;
import app.util.AppConstants;
import app.util.UiUtils;
import app.util.PrefUtils;

import com.coremedia.iso.boxes.Container;
import com.selvenia.voice.recorder.audiorecorder.R;
import com.selvenia.voice.recorder.audiorecorder.activity.ListActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.RecorderActivity;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordingService extends Service {

    /**
     * Non-null only between a successful startRecording and the next pause, stop or cancel, each
     * of which releases it and sets it to null; onDestroy uses a non-null value to tell that a
     * recording is still open.
     */
    public MediaRecorder recorder;
    /**
     * A new Timer is made on every start or resume because a cancelled Timer cannot schedule
     * again; pause and broadcastActionAndStop cancel it.
     */
    public Timer timer;
    public PendingIntent contentPendingIntent;
    public NotificationManager notificationManager;
    public Intent activityIntent;
    /**
     * Base on the elapsedRealtime clock from which each tick derives elapsedSeconds; on resume it
     * is moved back so the count carries on.
     */
    public long recordingStartTime;
    /**
     * Written by the timer thread each tick; read by the pause branch to seed the notification
     * intent and preferences, and by resume to rebase recordingStartTime.
     */
    public long elapsedSeconds = 0;
    public RemoteViews recordingViews, pausingViews;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Folder holding the segment files of the current recording; deleteTempFiles removes it as a
     * whole.
     */
    public String tempDir = AppUtils.getRootDir() + "/temp/";
    /**
     * Name of the newest segment file, set by prepareOutputFile and shown as the notification
     * title.
     */
    public String fileName = null;
    public String filePath = null;
    /**
     * Set by the pause action; showForegroundNotification reads it to keep the existing builder
     * content and to rebase the start time, then clears it.
     */
    public boolean paused = false;

    /**
     * Returning null means the service can only be started with intents, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The builder, the activity intent and both RemoteViews are made once here and reused by every
     * command, so extras and click targets set on them persist between commands.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationBuilder = new NotificationCompat.Builder(this, "default");
        activityIntent = new Intent(this, RecorderActivity.class);
        recordingViews = new RemoteViews(this.getPackageName(), R.layout.notification_recording);
        pausingViews = new RemoteViews(this.getPackageName(), R.layout.notification_pausing);
    }

    @Override
    public void onDestroy() {
        // A non-null recorder means the service is being destroyed mid-recording, so the open
        // segment is closed and the segments merged before the service goes away.
        if (recorder != null) {
            stopRecording();
        }
    }

    /**
     * Each button PendingIntent targets this service with one action string, so every user control
     * arrives here; an action matching no case does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        switch (action) {
            case "ACTION_START_FOREGROUND_SERVICE":
                // The recorder starts before the notification so that fileName, used as the title,
                // is already set.
                startRecording();
                showForegroundNotification("ACTION_START_FOREGROUND_SERVICE");
                break;
            case "ACTION_RESUME_FOREGROUND_SERVICE":
                startRecording();
                showForegroundNotification("ACTION_RESUME_FOREGROUND_SERVICE");
                break;
            // The recorder is released first, paused is set so the next resume rebases the
            // counter, and the timer is cancelled so elapsedSeconds stays at its last tick.
            case "ACTION_PAUSE_FOREGROUND_SERVICE":
                pauseRecording();
                paused = true;
                if (timer != null) {
                    timer.cancel();
                }

                // From Android O a notification needs an existing channel, so the "default"
                // channel used by the builders is created before posting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setLightColor(Color.TRANSPARENT);
                    channel.setSound(null, null);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

                    // The shared activity intent and the preferences both get the frozen time and
                    // the paused state, so opening the app from the notification or later shows
                    // the paused values.
                    activityIntent.putExtra("ELAPSED_TIME", elapsedSeconds);
                    activityIntent.putExtra("RECORDING_STATE", "STATE_PAUSING");

                    PrefUtils.putValue("R_SHARE_PRE_CURRENT_TIME", elapsedSeconds);
                    PrefUtils.putValue("R_SHARE_PRE_CURRENT_STATE", "STATE_PAUSING");

                    // Request code 1 with FLAG_UPDATE_CURRENT replaces the extras of the existing
                    // activity PendingIntent instead of keeping the earlier ones.
                    PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent stopIntent = new Intent(this, RecordingService.class);
                    stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                    // The three service PendingIntents share request code 0 but carry different
                    // actions, and intents with different actions do not match each other, so each
                    // button keeps its own action.
                    PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);

                    Intent cancelIntent = new Intent(this, RecordingService.class);
                    cancelIntent.setAction("ACTION_CANCEL_FOREGROUND_SERVICE");

                    PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, 0);

                    Intent resumeIntent = new Intent(this, RecordingService.class);
                    resumeIntent.setAction("ACTION_RESUME_FOREGROUND_SERVICE");
                    PendingIntent resumePendingIntent = PendingIntent.getService(this, 0, resumeIntent, 0);

                    pausingViews.setOnClickPendingIntent(R.id.notification_pausing_resume, resumePendingIntent);
                    pausingViews.setOnClickPendingIntent(R.id.notification_pausing_stop, stopPendingIntent);
                    pausingViews.setOnClickPendingIntent(R.id.notification_pausing_cancel, cancelPendingIntent);
                    notificationManager.createNotificationChannel(channel);
                    // This local builder shadows the field, leaving the field builder with the
                    // recording content it had, which resume then posts again.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default");
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification_pause);
                    notificationBuilder.setContentTitle(fileName);
                    notificationBuilder.setContent(pausingViews);
                    notificationBuilder.setContentIntent(contentPendingIntent);
                    notificationBuilder.setOngoing(true);
                    notificationBuilder.setDefaults(0);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    Notification notification = notificationBuilder.build();

                    // Listeners learn of the pause by broadcast; startForeground with the same id
                    // 1001 replaces the recording notification with the paused one.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.putExtra("com.selvenia.voice.recorder.audiorecorder.broadcast_action_intent", "ACTION_PAUSE_FOREGROUND_SERVICE");
                    broadcastIntent.setAction("com.selvenia.voice.recorder.audiorecorder.broadcast_recording");
                    this.sendBroadcast(broadcastIntent);
                    this.startForeground(1001, notification);
                } else {

                    // Without channels the pre-O branch builds with the platform
                    // Notification.Builder and uses a fixed paused title instead of the file name.
                    activityIntent.putExtra("ELAPSED_TIME", elapsedSeconds);
                    activityIntent.putExtra("RECORDING_STATE", "STATE_PAUSING");

                    PrefUtils.putValue("R_SHARE_PRE_CURRENT_TIME", elapsedSeconds);
                    PrefUtils.putValue("R_SHARE_PRE_CURRENT_STATE", "STATE_PAUSING");

                    PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent stopIntent = new Intent(this, RecordingService.class);
                    stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                    PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);

                    Intent resumeIntent = new Intent(this, RecordingService.class);
                    resumeIntent.setAction("ACTION_RESUME_FOREGROUND_SERVICE");
                    PendingIntent resumePendingIntent = PendingIntent.getService(this, 0, resumeIntent, 0);

                    Intent cancelIntent = new Intent(this, RecordingService.class);
                    cancelIntent.setAction("ACTION_CANCEL_FOREGROUND_SERVICE");
                    PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, 0);

                    pausingViews.setOnClickPendingIntent(R.id.notification_pausing_resume, resumePendingIntent);
                    pausingViews.setOnClickPendingIntent(R.id.notification_pausing_stop, stopPendingIntent);
                    pausingViews.setOnClickPendingIntent(R.id.notification_pausing_cancel, cancelPendingIntent);
                    Notification notification = new Notification.Builder(this)
                            .setSmallIcon(R.drawable.ic_notification_pause)
                            .setContentTitle(getText(R.string.recording_paused))
                            .setContent(pausingViews)
                            .setContentIntent(contentPendingIntent)
                            .build();
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.putExtra("com.selvenia.voice.recorder.audiorecorder.broadcast_action_intent", "ACTION_PAUSE_FOREGROUND_SERVICE");
                    broadcastIntent.setAction("com.selvenia.voice.recorder.audiorecorder.broadcast_recording");
                    this.sendBroadcast(broadcastIntent);
                    this.startForeground(1001, notification);
                }
                break;
            case "ACTION_STOP_FOREGROUND_SERVICE":
                // The open segment is closed and the segments merged before the broadcast, so
                // listeners hear of the stop only after the file is written.
                stopRecording();
                broadcastActionAndStop("ACTION_STOP_FOREGROUND_SERVICE");
                break;
            case "ACTION_CANCEL_FOREGROUND_SERVICE":
                // Cancel discards the whole temp folder, including segments from before any pause.
                cancelRecording();
                broadcastActionAndStop("ACTION_CANCEL_FOREGROUND_SERVICE");
                break;

        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, since
        // no recording state could be restored.
        return START_NOT_STICKY;
    }

    /**
     * Shared ending of stop and cancel: the timer is cancelled first so no tick can post
     * notification 1001 again after stopForeground removes it, then the action is broadcast and
     * the service stops itself.
     */
    public final void broadcastActionAndStop(String action) {
        if (timer != null) {
            timer.cancel();
        }
        Intent intent = new Intent();
        intent.putExtra("com.selvenia.voice.recorder.audiorecorder.broadcast_action_intent", action);
        intent.setAction("com.selvenia.voice.recorder.audiorecorder.broadcast_recording");
        this.sendBroadcast(intent);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Builds the recording notification with pause, stop and cancel buttons, puts the service in
     * the foreground and starts the once-per-second timer; both branches do the same, except that
     * channel, ongoing flag and priority exist only from Android O.
     */
    public final void showForegroundNotification(String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.TRANSPARENT);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            // Stored in the field because each timer tick replaces it with one carrying the newest
            // elapsed time.
            contentPendingIntent = PendingIntent.getActivity(this, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent stopIntent = new Intent(this, RecordingService.class);
            stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);

            Intent pauseIntent = new Intent(this, RecordingService.class);
            pauseIntent.setAction("ACTION_PAUSE_FOREGROUND_SERVICE");
            PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            Intent cancelIntent = new Intent(this, RecordingService.class);
            cancelIntent.setAction("ACTION_CANCEL_FOREGROUND_SERVICE");
            PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, 0);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            recordingViews.setOnClickPendingIntent(R.id.notification_pause, pausePendingIntent);
            recordingViews.setOnClickPendingIntent(R.id.notification_stop, stopPendingIntent);
            recordingViews.setOnClickPendingIntent(R.id.notification_cancel, cancelPendingIntent);

            // On resume the field builder still holds the content, title and intent set at the
            // first start, so the title stays that first segment's name.
            if (!paused) {
                notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                notificationBuilder.setContentTitle(fileName);
                notificationBuilder.setContent(recordingViews);
                notificationBuilder.setContentIntent(contentPendingIntent);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setDefaults(0);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            // Only resume is broadcast here; a first start sends no broadcast from this method.
            if ("ACTION_RESUME_FOREGROUND_SERVICE".equals(action)) {
                Intent intent = new Intent();
                intent.putExtra("com.selvenia.voice.recorder.audiorecorder.broadcast_action_intent", action);
                intent.setAction("com.selvenia.voice.recorder.audiorecorder.broadcast_recording");
                this.sendBroadcast(intent);
            }
            // The foreground notification is posted before the timer starts, so each tick's notify
            // with id 1001 updates that same notification.
            startForeground(1001, notificationBuilder.build());

            recordingStartTime = SystemClock.elapsedRealtime();
            timer = new Timer();

            // When resuming, shift the start time back so the counter continues from the paused value
            if (paused) {
                // Example: paused at elapsedSeconds 75 and resumed at clock R, the base becomes R
                // - 75000, so the tick at R + 1000 computes (R + 1000 - (R - 75000)) / 1000 = 76.
                recordingStartTime = SystemClock.elapsedRealtime() - (elapsedSeconds * 1000);
                paused = false;
            } else {
                recordingStartTime = SystemClock.elapsedRealtime();
            }

            // The first tick runs one second after start and then every second, on the Timer's own
            // thread rather than the main thread.
            timer.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            long elapsedMillis = SystemClock.elapsedRealtime();
                            // Integer division rounds down, so 1999 ms since the base reads as 1
                            // second.
                            elapsedSeconds = (elapsedMillis - recordingStartTime) / 1000;

                            PrefUtils.putValue("R_SHARE_PRE_CURRENT_TIME", elapsedSeconds);
                            PrefUtils.putValue("R_SHARE_PRE_CURRENT_STATE", "STATE_RECORDING");

                            activityIntent.putExtra("ELAPSED_TIME", elapsedSeconds);
                            activityIntent.putExtra("RECORDING_STATE", "STATE_RECORDING");

                            // The PendingIntent is rebuilt every tick so that tapping the
                            // notification opens the activity with the current time and recording
                            // state.
                            contentPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder
                                    .setContentText(AppUtils.formatTime(elapsedSeconds, "mm:ss") + " - " + getString(R.string.recording) + "...");

                            // Both the compact text and the custom view get the mm:ss time, and
                            // notify with the foreground id redraws the notification in place.
                            recordingViews.setTextViewText(R.id.recordingStateTextView, AppUtils.formatTime(elapsedSeconds, "mm:ss"));
                            notificationBuilder.setContentIntent(contentPendingIntent);
                            notificationManager.notify(1001, notificationBuilder.build());
                        }
                    }, 1000, 1000
            );
        } else {
            // Pre-O path: no channel is created and the builder gets no ongoing flag or priority,
            // otherwise the steps match the branch above.
            PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent stopIntent = new Intent(this, RecordingService.class);
            stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);

            Intent pauseIntent = new Intent(this, RecordingService.class);
            pauseIntent.setAction("ACTION_PAUSE_FOREGROUND_SERVICE");
            PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            Intent cancelIntent = new Intent(this, RecordingService.class);
            cancelIntent.setAction("ACTION_CANCEL_FOREGROUND_SERVICE");
            PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, 0);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            recordingViews.setOnClickPendingIntent(R.id.notification_pause, pausePendingIntent);
            recordingViews.setOnClickPendingIntent(R.id.notification_stop, stopPendingIntent);
            recordingViews.setOnClickPendingIntent(R.id.notification_cancel, cancelPendingIntent);

            if (!paused) {
                notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                notificationBuilder.setContentTitle(fileName);
                notificationBuilder.setContent(recordingViews);
                // A local PendingIntent is used here, but each tick still sets the field one on
                // the builder.
                notificationBuilder.setContentIntent(activityPendingIntent);
            }


            if ("ACTION_RESUME_FOREGROUND_SERVICE".equals(action)) {
                Intent intent = new Intent();
                intent.putExtra("com.selvenia.voice.recorder.audiorecorder.broadcast_action_intent", action);
                intent.setAction("com.selvenia.voice.recorder.audiorecorder.broadcast_recording");
                this.sendBroadcast(intent);
            }
            startForeground(1001, notificationBuilder.build());
            recordingStartTime = SystemClock.elapsedRealtime();
            timer = new Timer();

            // When resuming, shift the start time back so the counter continues from the paused value
            if (paused) {
                recordingStartTime = SystemClock.elapsedRealtime() - (elapsedSeconds * 1000);
                paused = false;
            } else {
                recordingStartTime = SystemClock.elapsedRealtime();
            }

            timer.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            long elapsedMillis = SystemClock.elapsedRealtime();
                            elapsedSeconds = (elapsedMillis - recordingStartTime) / 1000;

                            PrefUtils.putValue("R_SHARE_PRE_CURRENT_TIME", elapsedSeconds);
                            PrefUtils.putValue("R_SHARE_PRE_CURRENT_STATE", "STATE_RECORDING");

                            activityIntent.putExtra("ELAPSED_TIME", elapsedSeconds);
                            activityIntent.putExtra("RECORDING_STATE", "STATE_RECORDING");

                            contentPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder
                                    .setContentText(AppUtils.formatTime(elapsedSeconds, "mm:ss") + " - " + getString(R.string.recording) + "...");

                            recordingViews.setTextViewText(R.id.recordingStateTextView, AppUtils.formatTime(elapsedSeconds, "mm:ss"));
                            notificationBuilder.setContentIntent(contentPendingIntent);
                            notificationManager.notify(1001, notificationBuilder.build());
                        }
                    }, 1000, 1000
            );
        }

    }

    /**
     * Closes the open segment, then merges every segment in the temp folder; an exception from
     * stopping the recorder is caught so the merge still runs.
     */
    public void stopRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String inputFiles[] = listTempFiles();
            // With no segments there is nothing to save, and the temp folder is still deleted
            // below.
            if (inputFiles.length > 0) {
                // Each pause releases the recorder and each resume starts a new segment file in
                // the temp folder, so stopping merges every segment into one file. The destination
                // is the earliest segment's path with "/RCF/temp/" replaced by "/RCF/", e.g.
                // ".../RCF/temp/a.m4a" becomes ".../RCF/a.m4a".
                if (mergeFiles(true, inputFiles, inputFiles[0].replace("/RCF/temp/", "/RCF/"))) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service, which has no task of its own.
                    UiUtils.showToast(this, getString(R.string.recording_saved));
                    Intent intent = new Intent(this, ListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Segments that cannot be merged are kept as recordings of their own.
                    for (String segment : inputFiles) {
                        new File(segment).renameTo(new File(segment.replace("/RCF/temp/", "/RCF/")));
                    }
                    UiUtils.showToast(this, getString(R.string.recording_not_merged));
                }
            }
        } catch (Exception e) {
        }
        // The temp folder is removed whether the merge succeeded or not, so nothing stays in it
        // for a later attempt.
        deleteTempFiles();
    }

    /**
     * The closed segment stays in the temp folder to be merged at stop; resume records into a new
     * file, and the toast appears even when no recorder was open.
     */
    public void pauseRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            UiUtils.showToast(this, getString(R.string.paused));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast appears only if a live recorder was closed, but the temp folder is deleted in
     * every case.
     */
    public void cancelRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
                UiUtils.showToast(this, getString(R.string.recording_cancelled));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteTempFiles();
    }


    /**
     * Opens a new segment: AAC in an MPEG-4 container, matching the .m4a extension
     * prepareOutputFile uses.
     */
    public void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Channel count and quality index default to 1; the index must be valid for both
        // AppConstants arrays or the lookup throws.
        int noChannel = PrefUtils.getInt("R_SHARE_PRE_NO_CHANNEL", 1);
        int qualityIdx = PrefUtils.getInt("R_SHARE_PRE_QUALITY_IDX", 1);
        int depthVal = AppConstants.bitDepths[qualityIdx];
        int sampleRate = AppConstants.sampleRates[qualityIdx];
        // Bit rate is depth times sample rate times channels; for example, a depth of 16, 44100 Hz
        // and 1 channel gives 705600 bits per second.
        int bitRate = depthVal * sampleRate * noChannel;
        recorder.setAudioEncodingBitRate(bitRate);
        recorder.setAudioSamplingRate(sampleRate);
        recorder.setAudioChannels(noChannel);
        // Must run before setOutputFile, because it creates the folders and sets filePath.
        prepareOutputFile();
        recorder.setOutputFile(filePath);
        // If prepare() or start() throws, nothing is recorded: the recorder and its file are
        // dropped and the service stops itself, which saves the segments recorded before.
        try {
            recorder.prepare();
            recorder.start();
            UiUtils.showToast(this, getString(R.string.recording_started));
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            new File(filePath).delete();
            UiUtils.showToast(this, getString(R.string.recording_failed));
            // The stop is sent as a new command, so the current command still finishes, and the
            // earlier segments are merged once the stop is handled.
            startService(new Intent(this, RecordingService.class).setAction("ACTION_STOP_FOREGROUND_SERVICE"));
        }
    }

    /**
     * Removes the temp folder with an external rm; true means only that the process ran and ended,
     * as its exit code is not checked.
     */
    public boolean deleteTempFiles() {
        try {
            // Waits for rm to finish, so a new recording's temp folder is not removed with the old.
            Runtime.getRuntime().exec(new String[]{"rm", "-r", tempDir}).waitFor();
            return true;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /**
     * Only regular files are returned, sorted by name. Segment names hold their start time
     * (yyyyMMdd_HHmmss), so that is recording order. A missing or empty temp folder gives an empty
     * array, which stopRecording treats as nothing to save.
     */
    public String[] listTempFiles() {
        List<String> results = new ArrayList<String>();
        // Built the same way as tempDir's initial value, so it names the same folder.
        String pathName = AppUtils.getRootDir() + "/temp/";
        File[] files = new File(pathName).listFiles();
        if (files == null || files.length == 0) {
            return new String[0];
        }
        for (File file : files) {
            //If it is a file add it to the list
            if (file.isFile()) {
                // The full path is kept, because stopRecording derives each destination by
                // replacing the folder part.
                String path = pathName + file.getName();
                results.add(path);
            }
        }
        Collections.sort(results);
        return results.toArray(new String[]{});
    }

    /**
     * Creates the root and temp folders if absent, then picks a segment name not yet used in the
     * temp folder and stores it in fileName and filePath.
     */
    public void prepareOutputFile() {
        File rootDir = new File(AppUtils.getRootDir());
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        File tempFolder = new File(tempDir);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names have one-second resolution, so a segment started in the same second as the
        // previous one gets a numbered suffix, which sorts after it.
        String name = getString(R.string.recording_) + dateFormat.format(new Date());
        fileName = name + ".m4a";
        // Example: if name.m4a exists, name_1.m4a is tried, then name_2.m4a; since '.' sorts
        // before '_', name.m4a comes before name_1.m4a in listTempFiles.
        for (int i = 1; new File(tempDir + fileName).exists(); i++) {
            fileName = name + "_" + i + ".m4a";
        }
        filePath = tempDir + fileName;
    }

    // Joins the matching tracks of all given files into one track and writes it to the destination path
    public boolean mergeFiles(boolean isAudio, String[] audioUris, String filelistDestPath) {
        // "soun" and "vide" are the MP4 handler types for audio and video tracks, so only tracks
        // of the requested kind are collected.
        try {
            String type = isAudio ? "soun" : "vide";

            List<Movie> movieList = new ArrayList<>();
            // Files are read in the given order, and AppendTrack plays tracks in list order, so
            // the caller's sorted order decides the playback order.
            for (String filePath : audioUris) {
                movieList.add(AppUtils.buildMovie(filePath));
            }

            List<Track> samples = new LinkedList<>();
            Iterator<Movie> movies = movieList.iterator();
            while (movies.hasNext()) {
                for (Track track : movies.next().getTracks()) {
                    if (track.getHandler().equals(type)) {
                        samples.add(track);
                    }
                }
            }

            Movie movie = new Movie();

            // When no track matches, the movie stays empty and a file with no tracks is still
            // written, which returns true.
            if (!samples.isEmpty()) {
                movie.addTrack(new AppendTrack(samples.toArray(new Track[samples.size()])));
            }

            Container out = new DefaultMp4Builder().build(movie);

            // Mode "rws" opens the destination for reading and writing, creating it if absent, and
            // writes content and metadata to storage synchronously.
            RandomAccessFile ram = new RandomAccessFile(String.format(filelistDestPath), "rws");
            FileChannel fc = ram.getChannel();

            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
            }

            return true;
        } catch (Exception e) {
            // Any failure while reading, building or writing gives false, which stopRecording
            // answers by keeping the segments as separate files.
            return false;
        }
    }
}
