/*
 * Turns the camera torch on and off and blinks an SOS pattern on a worker thread, keeping the
 * on/off icon in step with the shared static flags in AppActions. From API 23 it drives the torch
 * through CameraManager with the first camera id and listens for torch changes; on older versions
 * it opens the legacy Camera and sets the flash mode. The camera is set up only once the camera
 * permission is granted, and a tap made before that is remembered in pendingEnable and replayed
 * from onRequestPermissionsResult. SOS threads check isSOSRunning and whether sosThread is still
 * themselves, so stopping means clearing the flag and dropping the reference.
 */
package com.selvenia.voice.recorder.audiorecorder.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.ui.HomeActivity;
import app.util.AppActions;
import app.util.UiUtils;

import com.selvenia.voice.recorder.audiorecorder.R;

/**
 * Handles the torch on/off and SOS blinking. AppActions.isFlashOn and AppActions.isSOSRunning are
 * static, so they outlive this activity.
 */
public class FlashlightActivity extends HomeActivity {
    /**
     * Legacy camera, opened only below API 23 and released in onDestroy.
     */
    public Camera camera;
    /**
     * Re-read from the camera before each change in turnOnTorch and turnOffTorch; being non-null
     * also gates those legacy paths.
     */
    public Camera.Parameters cameraParams;
    public CameraManager cameraManager;
    /**
     * First id from getCameraIdList, used for every setTorchMode call.
     */
    public String cameraId;
    /**
     * Refers to this activity from inside the anonymous torch callback and the SosRunnable.
     */
    public FlashlightActivity self = this;
    public ImageView onOffButton;
    public ImageView sosButton;
    /**
     * Tags set on the on/off button alongside its image, holding the drawable id as text.
     */
    public final String onTag = String.valueOf(R.drawable.ic_btn_flashlight_on_3);
    public final String offTag = String.valueOf(R.drawable.ic_btn_flashlight_off_3);
    public Runnable sosRunnable;
    /**
     * Volatile so the SOS thread sees when the UI thread nulls or replaces it; the SOS loop
     * compares it with Thread.currentThread() to decide whether to keep running.
     */
    public volatile Thread sosThread;
    public CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String camId, boolean enabled) {
            super.onTorchModeChanged(camId, enabled);
            // While SOS runs, its blinks are ignored here so they don't overwrite the on/off
            // state. Otherwise, torch changes from any source update isFlashOn and the icon.
            if (!AppActions.isSOSRunning) {
                AppActions.isFlashOn = enabled;
                refreshIconFromThread(self);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flashlight);
        bindViews();

        onOffButton = findViewById(R.id.imageViewBtnOnOff);
        sosButton = findViewById(R.id.imageViewBtnSOS);
        // The static flag may already be true from an earlier instance, so the icon starts from it
        // rather than from a fixed state.
        if (AppActions.isFlashOn) {
            onOffButton.setImageResource(R.drawable.ic_btn_flashlight_on_3);
        } else {
            onOffButton.setImageResource(R.drawable.ic_btn_flashlight_off_3);
        }
        initCamera();

        onOffButton.setOnClickListener(view -> {
            //vibrate
            UiUtils.vibrate(self);
            //toggle
            toggleFlashlight();
        });
        sosButton.setOnClickListener(view -> {
            //vibrate
            UiUtils.vibrate(self);
            //toggle
            if (AppActions.isFlashOn) {
                // Starting or stopping SOS first ends a steady torch, so the two modes never
                // overlap.
                AppActions.isFlashOn = false;
                turnOffTorch();
            }
            if (AppActions.isSOSRunning) {
                try {
                    // Clearing isSOSRunning and dropping sosThread end the SOS loop; the interrupt
                    // only cuts a sleep short.
                    AppActions.isSOSRunning = false;
                    if (sosThread != null) {
                        sosThread.interrupt();
                    }
                    sosRunnable = null;
                    sosThread = null;
                } catch (Exception ex1) {
                }
            } else {
                AppActions.isSOSRunning = true;
                if (sosRunnable == null) {
                    sosRunnable = new SosRunnable();
                }
                // A stop nulls sosThread, so each start builds a new Thread; a Thread can be
                // started only once.
                if (sosThread == null) {
                    sosThread = new Thread(sosRunnable);
                }
                sosThread.start();
            }
            // While SOS runs, isFlashOn is false, so this shows the off icon.
            updateButtonIcon();
        });
    }

    @Override
    public void onResume() {
        currentTool = "flashlight";
        super.onResume();

        LinearLayout containerAd = findViewById(R.id.layoutAd);
        loadAds(containerAd);
    }

    @Override
    public void onDestroy() {
        // Order: stop torch updates reaching this activity, end SOS, then release the legacy
        // camera.
        unregisterTorchState();
        try {
            if (sosThread != null) {
                // The flag is cleared before the interrupt so the woken thread sees it and leaves
                // its loop.
                AppActions.isSOSRunning = false;
                sosThread.interrupt();
                sosThread = null;
            }
        } catch (Exception ex1) {
        }
        try {
            // Releasing the legacy camera turns its torch off and lets others open it.
            if (camera != null) {
                camera.release();
                camera = null;
                AppActions.isFlashOn = false;
            }
        } catch (Exception ex1) {
        }
        try {
            if (sosRunnable != null) {
                sosRunnable = null;
            }
        } catch (Exception ex1) {
        }
        super.onDestroy();
    }

    public final void initCamera() {
        // Without a flash, closing the dialog finishes the activity and ends the whole process
        // through System.exit.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            new AlertDialog.Builder(self)
                    .setTitle(getResources().getString(R.string.flashlight))
                    .setMessage(getResources().getString(R.string.msg_flash_not_available))
                    .setPositiveButton(getResources().getString(R.string.btnClose), (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    }).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).show();
        } else {
            // The request's result arrives in onRequestPermissionsResult, which calls this method
            // again.
            if (ContextCompat.checkSelfPermission(self, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                AppActions.requestCameraPermission(self);
            } else {
                AppActions.isCameraReady = true;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The null checks let a repeat call, such as the one after a permission
                        // grant, reuse the existing manager or camera.
                        if (cameraManager == null) {
                            cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
                            // An empty id list throws here and is caught below, leaving
                            // isCameraReady false.
                            cameraId = cameraManager.getCameraIdList()[0];
                            // register flashlight state
                            registerTorchState();
                        }
                    } else {
                        if (camera == null) {
                            camera = Camera.open();
                            cameraParams = camera.getParameters();
                            // register flashlight state
                            registerTorchState();
                        }
                    }
                } catch (Exception e) {
                    // Without a camera, the on/off button does not show the torch as on.
                    AppActions.isCameraReady = false;
                }
            }
        }
    }

    /**
     * Unregisters first so a repeat call leaves a single registration; below API 23 nothing is
     * registered, so legacy torch state changes only through this activity's buttons.
     */
    public void registerTorchState() {
        unregisterTorchState();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.registerTorchCallback(torchCallback, null);
            }
        } catch (Exception ex1) {
        }
    }

    /**
     * Set when on/off is tapped before the camera is ready, so that tap can be replayed after the
     * permission grant.
     */
    public boolean pendingEnable;

    public final void toggleFlashlight() {
        if (!AppActions.isCameraReady) {
            pendingEnable = true;
            AppActions.requestCameraPermission(self);
        } else {
            try {
                if (AppActions.isSOSRunning) {
                    if (sosThread != null) {
                        sosThread.interrupt();
                    }
                    sosRunnable = null;
                    sosThread = null;
                    // Setting isFlashOn to true routes into the turn-off branch below, so
                    // pressing on/off during SOS leaves the torch off.
                    AppActions.isFlashOn = true;
                    AppActions.isSOSRunning = false;
                }
            } catch (Exception ex1) {
            }
            // The flag is updated after the call even when the torch call hit an exception, so the
            // icon follows the request.
            if (AppActions.isFlashOn) {
                turnOffTorch();
                AppActions.isFlashOn = false;
                updateButtonIcon();
            } else {
                turnOnTorch();
                AppActions.isFlashOn = true;
                updateButtonIcon();
            }
        }
    }

    /**
     * Touches the button view, so the SOS thread reaches it only through runOnUiThread.
     */
    public final void updateButtonIcon() {
        if (!AppActions.isFlashOn) {
            onOffButton.setTag(offTag);
            onOffButton.setImageResource(R.drawable.ic_btn_flashlight_off_3);
        } else {
            onOffButton.setTag(onTag);
            onOffButton.setImageResource(R.drawable.ic_btn_flashlight_on_3);
        }
    }

    /**
     * Below API 23 it returns early, leaving the icon alone, when the legacy camera was never
     * opened; an error such as a null cameraManager is printed and also skips the icon.
     */
    public final void turnOffTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, false);
            } else {
                if (camera != null && cameraParams != null) {
                    // Parameters are fetched fresh so the change applies to the camera's current
                    // settings.
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                    camera.stopPreview();
                } else {
                    return;
                }
            }
            // SOS calls this on its own thread, so the icon is set on the UI thread.
            runOnUiThread(() -> {
                onOffButton.setTag(offTag);
                onOffButton.setImageResource(R.drawable.ic_btn_flashlight_off_3);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not update the icon; callers do that after setting isFlashOn.
     */
    public final void turnOnTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, true);
            } else {
                if (camera != null && cameraParams != null) {
                    cameraParams = camera.getParameters();
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParams);
                    camera.startPreview();
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterTorchState() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.unregisterTorchCallback(torchCallback);
            }
        } catch (Exception ex1) {
        }
    }

    /**
     * Runs on its own thread. After an initial 300 ms pause, it plays the pattern followed by a
     * 1500 ms gap, repeating until isSOSRunning is cleared or sosThread is no longer this thread.
     */
    public class SosRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Marks SOS as running and the steady torch as off, then turns the torch off and
                // shows the off icon before blinking starts.
                AppActions.isSOSRunning = true;
                AppActions.isFlashOn = false;
                turnOffFromThread(self);
                runOnUiThread(() -> refreshIconFromThread(self));
                // sleptFully records whether the last sleep finished; a pass after an interrupted
                // sleep only resets it, so the running check is made on the next pass.
                boolean sleptFully = false;
                try {
                    Thread.sleep(300);
                    sleptFully = true;
                } catch (Exception e) {
                }
                do {
                    if (sleptFully) {
                        // Both checks are needed: a stop clears the flag while a restart replaces
                        // sosThread, and either must end this thread.
                        if (AppActions.isSOSRunning && sosThread == Thread.currentThread()) {
                            blinkSos();
                            try {
                                Thread.sleep(1500);
                                sleptFully = true;
                            } catch (Exception e) {
                                // An interrupted sleep sets sleptFully to false. That costs one
                                // empty pass and does not end the loop.
                                sleptFully = false;
                            }
                        } else {
                            break;
                        }
                    } else {
                        sleptFully = true;
                    }
                } while (true);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            } finally {
                // Cleared when this is still the SOS thread, e.g. after an exception, so the buttons
                // see SOS as stopped. A stop has cleared it already; a newer SOS thread keeps it.
                if (sosThread == Thread.currentThread()) {
                    AppActions.isSOSRunning = false;
                }
            }
        }

        /**
         * Short flashes last 300 ms and long ones 900 ms, each followed by 300 ms off, so one full
         * pattern takes 3x600 + 3x1200 + 3x600 = 7200 ms, and with the 1500 ms gap one cycle takes
         * 8700 ms.
         */
        public void blinkSos() {
            int len_pattern = 9;
            // '1' keeps the torch on for a short flash, '0' for a long one
            String pattern = "111000111";
            for (int i = 0; i < len_pattern; ++i) {
                // Checked before each flash so a stop takes effect within one flash, turning the
                // torch off on the way out.
                if (!AppActions.isSOSRunning || sosThread != Thread.currentThread()) {
                    turnOffFromThread(self);
                    break;
                }
                // The torch is switched from this worker thread; only the icon change in
                // turnOffTorch is posted to the UI thread.
                turnOnFromThread(self);
                try {
                    char nextChar = pattern.charAt(i);
                    if (nextChar == '1') {
                        Thread.sleep(300);
                    } else {
                        Thread.sleep(900);
                    }
                } catch (Exception ex) {
                }
                // After an interrupt cuts a flash short the torch still goes off here, and the
                // check at the next step then ends the pattern if SOS was stopped.
                turnOffTorch();
                try {
                    Thread.sleep(300);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Each helper forwards straight to the instance method on the caller's thread, so callers off
     * the UI thread must post icon changes themselves, as run does.
     */
    public static void refreshIconFromThread(FlashlightActivity target) {
        target.updateButtonIcon();
    }

    public static void turnOffFromThread(FlashlightActivity target) {
        target.turnOffTorch();
    }

    public static void turnOnFromThread(FlashlightActivity target) {
        target.turnOnTorch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Reads the current permission state instead of grantResults, so it acts the same for
            // any request code.
            if (ContextCompat.checkSelfPermission(self, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                AppActions.isCameraReady = true;
                initCamera();
                // Replays the tap that asked for permission; with the torch off, the replayed
                // toggle turns it on, then the pending flag is cleared.
                if (pendingEnable) {
                    toggleFlashlight();
                    pendingEnable = false;
                }
            } else {
                // A denial leaves isCameraReady and pendingEnable as they were, so the next on/off
                // tap asks again.
                UiUtils.showToast(self, getResources().getString(R.string.msg_flash_need_to_grant));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
