/*
 * Screen that drives a recording service. The record button either starts or resumes recording, or
 * pauses it, by sending intents to RecordingService; cancel and stop send their own actions.
 * RecordingReceiver applies the actions the service broadcasts to the buttons, chronometer, status
 * text and spinning disk. On creation, elapsed time and state saved in preferences decide what the
 * controls show. The static paused flag decides what the next record tap does, and
 * pausedElapsedTime holds the last pause moment so a resume can shift the chronometer base past
 * the paused interval.
 */
package com.selvenia.voice.recorder.audiorecorder.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.log.AppLog;
import app.ui.HomeActivity;
import app.util.AppActions;
import app.util.PrefUtils;

import com.selvenia.voice.recorder.audiorecorder.R;
import com.selvenia.voice.recorder.audiorecorder.services.RecordingService;

public class RecorderActivity extends HomeActivity {
    public RecorderActivity thisActivity = this;
    /**
     * Because it is static, the value is shared by every instance and outlives a recreated
     * activity in the same process. When true, the next record tap starts or resumes recording;
     * when false, it pauses.
     */
    public static boolean paused = true; //Notice the static here

    public TextView recordingListLink;
    public ImageView cdDiskView;
    public ImageView cancelButton;
    public ImageView recordButton;
    public ImageView stopButton;
    public TextView stateText;
    public Chronometer timer;

    public RotateAnimation cdRotation;
    /**
     * Zero means there is no pause to account for. Otherwise it holds the elapsedRealtime at the
     * last pause. When read from preferences at startup it is treated as seconds, because it is
     * multiplied by 1000.
     */
    public long pausedElapsedTime = 0;

    public RecordingReceiver recordingReceiver;
    public Intent serviceIntent;
    /**
     * Stops repeated onResume calls from registering the receiver twice, and lets onDestroy
     * unregister only a receiver that was actually registered.
     */
    public boolean receiverRegistered = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recorder);
        bindViews();

        this.recordingListLink = findViewById(R.id.textViewRecordingList);
        this.stateText = findViewById(R.id.textViewRecordingState);
        this.cdDiskView = findViewById(R.id.imageViewCDDisk);

        this.cancelButton = findViewById(R.id.imageViewBtnCancel);
        this.recordButton = findViewById(R.id.imageViewBtnRecord);
        this.stopButton = findViewById(R.id.imageViewBtnStop);
        this.timer = findViewById(R.id.chronometerTimer);
        this.timer.setBase(SystemClock.elapsedRealtime());

        // One full turn about the view's centre at constant speed, repeated forever, taking 4000
        // ms per turn, which is 15 turns a minute.
        cdRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        cdRotation.setInterpolator(new LinearInterpolator());
        cdRotation.setRepeatCount(Animation.INFINITE);
        cdRotation.setDuration(4000);

        // Restore the state of a recording that may still be running in the service
        this.pausedElapsedTime = PrefUtils.prefs.getLong("R_SHARE_PRE_CURRENT_TIME", 0);
        String state = PrefUtils.getString("R_SHARE_PRE_CURRENT_STATE", "STATE_RECORDING");
        // A positive stored time marks a session to show; zero falls to the fresh-start branch.
        if (pausedElapsedTime > 0) {
            // Moves the base back by the stored seconds so the chronometer shows the elapsed time.
            // For example, a stored value of 90 gives a base of now minus 90000 ms, and the
            // display reads 01:30.
            this.timer.setBase(SystemClock.elapsedRealtime() - pausedElapsedTime * 1000);
            if (state.equals("STATE_RECORDING")) {
                showRecordingState();
                this.recordButton.setImageResource(R.drawable.ic_btn_pauserecord_128);
                paused = false;
            } else if (state.equals("STATE_PAUSING")) {
                this.recordButton.setImageResource(R.drawable.ic_btn_recording_128);
                paused = true;
                // The chronometer is not started here. Taking the current moment as the pause
                // point means a later resume adds the time from now on to the base.
                pausedElapsedTime = SystemClock.elapsedRealtime();
            }
            // Cancel and stop send their action through serviceIntent, so it is set before they show.
            serviceIntent = new Intent(thisActivity, RecordingService.class);

            this.cancelButton.setVisibility(View.VISIBLE);
            this.stopButton.setVisibility(View.VISIBLE);
        } else {
            // With no saved session there is nothing to cancel or stop, so both buttons stay
            // hidden.
            this.timer.setBase(SystemClock.elapsedRealtime());
            this.cancelButton.setVisibility(View.INVISIBLE);
            this.stopButton.setVisibility(View.INVISIBLE);
        }

        this.recordingListLink.setOnClickListener(view -> {
            AppActions.startScreen(thisActivity, ListActivity.class, false);
            showInterstitial();
        });

        // Resets the controls directly, whether or not a broadcast follows. paused and
        // pausedElapsedTime are left as they are; the receiver's cancel branch resets them.
        this.cancelButton.setOnClickListener(view -> {
            try {
                cdDiskView.clearAnimation();

                serviceIntent.setAction("ACTION_CANCEL_FOREGROUND_SERVICE");
                startService(serviceIntent);

                recordButton.setImageResource(R.drawable.ic_btn_recording_128);

                cancelButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.INVISIBLE);

                // Sets the base to now before stopping, so the display reads 00:00 and stops
                // ticking.
                this.timer.setBase(SystemClock.elapsedRealtime());
                this.timer.stop();
            } catch (Exception err) {
                AppLog.message("stopRecording error ").append(err.toString()).toString();
            }
        });

        // When permissions are missing on Android M and later, a dialog explains why, and its
        // positive action requests them; the outcome arrives in onRequestPermissionsResult. Below
        // M a missing permission leaves the tap with no effect. With permissions held, passing
        // paused means true starts or resumes and false pauses.
        this.recordButton.setOnClickListener(view -> {
            if (!AppActions.hasRecordPermissions(thisActivity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // The dialog appears only if at least one of the three permissions is not
                        // granted.
                        if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            AppActions.showPermissionDialog(thisActivity, "Allow permission", thisActivity.getResources().getString(R.string.msg_record_permission),
                                    (dialogInterface, i) -> AppActions.requestAudioPermissions(thisActivity, dialogInterface, i));
                        }
                    } catch (Exception e) {
                        AppLog.message("requestRecordPermission ").append(e.toString()).toString();
                    }
                }
            } else {
                toggleRecording(paused);
            }
        });

        // Mirrors the cancel handler but sends the stop action, so the service can handle the two
        // outcomes differently.
        this.stopButton.setOnClickListener(view -> {
            try {
                cdDiskView.clearAnimation();

                serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                startService(serviceIntent);

                recordButton.setImageResource(R.drawable.ic_btn_recording_128);

                cancelButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.INVISIBLE);

                this.timer.setBase(SystemClock.elapsedRealtime());
                this.timer.stop();
            } catch (Exception err) {
                AppLog.message("stopRecording error ").append(err.toString()).toString();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        currentTool = "recorder";
        // Registration is guarded, so calling it on every resume is harmless. Since the receiver
        // is removed only in onDestroy, it also gets broadcasts while the activity is in the
        // background.
        registerRecordingReceiver();
        loadAds(findViewById(R.id.layoutAd));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the flag is checked first.
        if (receiverRegistered) {
            unregisterReceiver(recordingReceiver);
            recordingReceiver = null;
            receiverRegistered = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result for request code 1002, with every record permission now held, carries on
        // into toggleRecording. That completes the tap that asked for the permissions.
        if (requestCode == 1002
                && AppActions.hasRecordPermissions(thisActivity)) {
            toggleRecording(paused);
        }
    }

    /**
     * Creates the receiver lazily and listens for the one broadcast action the service uses. On
     * failure the error is logged and the flag stays false, so the next onResume tries again.
     */
    public void registerRecordingReceiver() {
        try {
            if (!receiverRegistered) {
                if (this.recordingReceiver == null) {
                    this.recordingReceiver = new RecorderActivity.RecordingReceiver();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.selvenia.voice.recorder.audiorecorder.broadcast_recording");
                registerReceiver(this.recordingReceiver, intentFilter);
                receiverRegistered = true;
            }
        } catch (Exception err) {
            AppLog.message("registerRecordingReceiver error ").append(err.toString()).toString();
        }
    }

    /**
     * Starts the chronometer and animates the trailing dots on each tick, about once a second.
     * Text ending in "..." becomes "Recording.", which ends in neither test, so it becomes
     * "Recording.." and then "Recording..." again. "..." is tested first because any text ending
     * in "..." also ends in "..".
     */
    public final void showRecordingState() {
        this.stateText.setText("Recording...");
        this.timer.start();
        this.timer.setOnChronometerTickListener(chronometer -> {
            String current = this.stateText.getText().toString();
            if (current.endsWith("...")) {
                this.stateText.setText("Recording.");
            } else if (current.endsWith("..")) {
                this.stateText.setText("Recording...");
            } else {
                this.stateText.setText("Recording..");
            }
        });
    }

    /**
     * True starts or resumes recording; false pauses it. Each call replaces serviceIntent, which
     * the cancel and stop handlers reuse.
     */
    public final void toggleRecording(boolean startOrPause) {
        try {
            serviceIntent = new Intent(thisActivity, RecordingService.class);

            if (startOrPause) {
                paused = false;
                this.stateText.setText(getString(R.string.recording___));
                this.recordButton.setImageResource(R.drawable.ic_btn_pauserecord_128);

                this.cancelButton.setVisibility(View.VISIBLE);
                this.stopButton.setVisibility(View.VISIBLE);

                if (pausedElapsedTime == 0) {
                    this.timer.setBase(SystemClock.elapsedRealtime());
                    paused = false;
                } else {
                    // Shifts the base forward by the length of the pause. For example, paused at
                    // 50000 ms and resumed at 58000 ms gives pauseTime 8000, so the base moves 8 s
                    // later and those 8 s are not counted. pausedElapsedTime is not cleared here.
                    long pauseTime = SystemClock.elapsedRealtime() - pausedElapsedTime;
                    this.timer.setBase(this.timer.getBase() + pauseTime);
                    paused = false;
                }

                showRecordingState();

                serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                // ContextCompat calls startForegroundService on Android O and later and
                // startService before that, so a recording can begin from the background-capable
                // service.
                ContextCompat.startForegroundService(thisActivity, serviceIntent);

                cdDiskView.startAnimation(cdRotation);

            } else {
                // Stopping the timer and recording the pause moment are left to the receiver's
                // pause branch.
                paused = true;

                this.recordButton.setImageResource(R.drawable.ic_btn_recording_128);

                serviceIntent.setAction("ACTION_PAUSE_FOREGROUND_SERVICE");
                startService(serviceIntent);

                cdDiskView.clearAnimation();
            }


        } catch (Exception err) {
            AppLog.message("startRecording error ").append(err.toString()).toString();
        }
    }

    /**
     * The action is read from an extra, not from the intent action, because every broadcast shares
     * one filter action. A missing or unknown extra matches no branch and is ignored.
     */
    public class RecordingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getStringExtra("com.selvenia.voice.recorder.audiorecorder.broadcast_action_intent");

            if ("ACTION_RESUME_FOREGROUND_SERVICE".equals(action)) {
                paused = false;
                // handle broadcast intent ACTION_RESUME
                recordButton.setImageResource(R.drawable.ic_btn_pauserecord_128);

                cancelButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);

                // Applies the same base shift as toggleRecording, so a resume triggered from the
                // service also leaves out the paused interval.
                if (pausedElapsedTime == 0) {
                    timer.setBase(SystemClock.elapsedRealtime());
                } else {
                    long pauseTime = SystemClock.elapsedRealtime() - pausedElapsedTime;
                    timer.setBase(timer.getBase() + pauseTime);
                }

                showRecordingState();

                cdDiskView.startAnimation(cdRotation);

            } else if ("ACTION_PAUSE_FOREGROUND_SERVICE".equals(action)) {
                // handle broadcast intent ACTION_PAUSE
                paused = true;

                recordButton.setImageResource(R.drawable.ic_btn_recording_128);
                stateText.setText(getString(R.string.recording_paused));
                timer.stop();
                // Saves the pause moment for the next resume to measure against.
                pausedElapsedTime = SystemClock.elapsedRealtime();

                cdDiskView.clearAnimation();

            } else if ("ACTION_STOP_FOREGROUND_SERVICE".equals(action)) {
                // handle broadcast intent ACTION_STOP
                recordButton.setImageResource(R.drawable.ic_btn_recording_128);

                cancelButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.INVISIBLE);

                timer.stop();
                timer.setBase(SystemClock.elapsedRealtime());

                stateText.setText(getString(R.string.record_prompt));

                paused = true;
                // Clears the pause point in memory and the stored time. After that, the next
                // onCreate fails the positive-time check and starts fresh.
                pausedElapsedTime = 0;

                PrefUtils.putValue("R_SHARE_PRE_CURRENT_TIME", 0l);

                cdDiskView.clearAnimation();

            } else if ("ACTION_CANCEL_FOREGROUND_SERVICE".equals(action)) {
                // handle broadcast intent ACTION_CANCEL
                recordButton.setImageResource(R.drawable.ic_btn_recording_128);

                cancelButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.INVISIBLE);

                timer.stop();
                timer.setBase(SystemClock.elapsedRealtime());

                stateText.setText(getString(R.string.record_prompt));

                // Applies the same reset as the stop branch: the next tap starts a new recording
                // from zero.
                paused = true;
                pausedElapsedTime = 0;

                PrefUtils.putValue("R_SHARE_PRE_CURRENT_TIME", 0l);

                cdDiskView.clearAnimation();
            }

        }
    }
}
