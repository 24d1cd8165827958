/*
 * Tests CompassActivity and FlashlightActivity under Robolectric with shadow sensors and cameras.
 * Compass tests feed orientation readings and check the angle text, heading sector and image
 * rotation. Flashlight tests walk through the camera permission dialog, torch on and off, the exit
 * when there is no flash, the SOS blinking thread and the legacy Camera path below API 23.
 * device() runs before an activity is built, so the flash feature and camera 0 are in place when
 * the activity starts.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.animation.RotateAnimation;

import app.util.AppActions;

import com.selvenia.voice.recorder.audiorecorder.activity.CompassActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.FlashlightActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompassFlashlightTest extends AppTest {

    /**
     * Calls onSensorChanged directly, bypassing the sensor manager, with the angle as the first
     * value, and returns the text it produced.
     */
    static String heading(CompassActivity compass, float angle) {
        compass.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION), new float[]{angle, 0, 0}).build());
        return compass.angleText.getText().toString();
    }

    @Test
    public void compassShowsEachReadingAndTurnsTheImage() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // Added before the activity is built so it has an orientation sensor to register for.
        shadowOf(sensors).addSensor(orientation);
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
        CompassActivity compass = controller.get();
        assertTrue(shadowOf(sensors).hasListener(compass, orientation));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{123.46f, 0, 0}).build());
        // 123.46 shows as 123.5, which lies in Southeast: above 112.5 and up to 157.5.
        assertEquals("ANGLE: 123.5°\nHEADING: Southeast", compass.angleText.getText().toString());
        assertNotNull((RotateAnimation) compass.compassImage.getAnimation());
        // currentAngle holds the negated reading, so the image turns opposite to the heading.
        assertEquals(-123.5f, compass.currentAngle, 0);

        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(compass));
    }

    @Test
    public void headingSectorsMeetAtTheirUpperBounds() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        String[] expected = {"North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "Northwest"};
        for (int sector = 0; sector < 8; sector++) {
            // Each sector ends at 22.5 + 45k inclusive: 22.5 still reads North and 22.6 Northeast;
            // for k=7, 337.6 wraps back to North through (7+1)%8.
            float bound = 22.5f + 45 * sector;
            assertTrue(heading(compass, bound).endsWith("HEADING: " + expected[sector]));
            assertTrue(heading(compass, bound + 0.1f).endsWith("HEADING: " + expected[(sector + 1) % 8]));
        }
        assertTrue(heading(compass, 0).endsWith("HEADING: North"));
    }

    CameraManager device(boolean flash) {
        // Sets the flash feature and adds camera 0; the manager is returned so a test can register
        // torch callbacks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return cameras;
    }

    @Test
    public void onOffAsksForTheCameraFirstThenTurnsTheTorchOnAndOff() {
        ShadowCameraManager cameras = shadowOf(device(true));
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        flashlight.onOffButton.performClick();
        // Without CAMERA granted, the click only marks the request pending and shows the
        // explanation dialog.
        assertTrue(flashlight.pendingEnable);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1004, shadowOf(flashlight).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(CAMERA);
        // The result is delivered by hand; new int[1] holds 0, which is PERMISSION_GRANTED, and
        // the pending request then lights the torch.
        flashlight.onRequestPermissionsResult(1004, new String[]{CAMERA}, new int[1]);
        assertTrue(cameras.getTorchMode("0"));
        assertEquals(flashlight.onTag, flashlight.onOffButton.getTag());
        assertEquals(R.drawable.ic_btn_flashlight_on_3, image(flashlight.onOffButton));

        // A second click turns the torch off and swaps the tag and icon back.
        flashlight.onOffButton.performClick();
        assertFalse(cameras.getTorchMode("0"));
        assertEquals(flashlight.offTag, flashlight.onOffButton.getTag());
        assertEquals(R.drawable.ic_btn_flashlight_off_3, image(flashlight.onOffButton));
    }

    @Test
    public void withoutAFlashTheDialogClosesTheApp() {
        device(false);
        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_flash_not_available), shadowOf(dialog).getMessage().toString());

        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit from the dialog becomes an exception instead of ending
        // the test JVM; checkPermission does nothing, so every other check passes, including
        // putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            fail("the app did not exit");
        } catch (RuntimeException e) {
            // The exception may arrive wrapped, so the cause chain is walked to the
            // SecurityException, whose message carries exit status 0.
            Throwable cause = e;
            while (!(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // isFinishing shows finish was called before the exit.
        assertTrue(flashlight.isFinishing());
    }

    @Test
    public void sosBlinksOnItsOwnThreadUntilSosOrOnOffIsPressed() throws Exception {
        CameraManager manager = device(true);
        ShadowCameraManager cameras = shadowOf(manager);
        AtomicBoolean lit = new AtomicBoolean();
        // compareAndSet only moves lit from false to true, so once the torch has been on it stays
        // set until the test resets it.
        manager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                lit.compareAndSet(false, enabled);
            }
        }, null);
        // Granted up front so no permission dialog comes between the SOS click and the thread.
        shadowOf(app).grantPermissions(CAMERA);
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        FlashlightActivity flashlight = controller.get();
        // Two passes: the first stops blinking with the SOS button, the second with the on/off
        // button.
        for (int stopWithSos = 1; stopWithSos >= 0; stopWithSos--) {
            lit.set(false);
            flashlight.sosButton.performClick();
            // Read before waiting, because sosThread is replaced whenever SOS starts again.
            Thread sos = flashlight.sosThread;
            // lit turning true shows the blinking thread has lit the torch at least once.
            await(lit::get);
            assertTrue(AppActions.isSOSRunning);
            if (stopWithSos == 1) {
                // Stopped and started again within a blink: the old thread ends, the new one runs.
                flashlight.sosButton.performClick();
                flashlight.sosButton.performClick();
                // The 5 s join keeps a thread that never stops from hanging the test; the assert
                // then fails instead.
                sos.join(5000);
                assertFalse(sos.isAlive());
                sos = flashlight.sosThread;
                assertTrue(sos.isAlive());
                assertTrue(AppActions.isSOSRunning);
            }

            (stopWithSos == 1 ? flashlight.sosButton : flashlight.onOffButton).performClick();
            sos.join(5000);
            assertFalse(sos.isAlive());
            assertFalse(AppActions.isSOSRunning);
            // Stopping must leave the torch off, not mid-blink.
            assertFalse(cameras.getTorchMode("0"));
        }

        lit.set(false);
        flashlight.sosButton.performClick();
        Thread sos = flashlight.sosThread;
        await(lit::get);
        // Destroying the activity while it blinks must end the thread too.
        controller.destroy();
        sos.join(5000);
        assertFalse(sos.isAlive());
        assertFalse(AppActions.isSOSRunning);
    }

    @Test
    public void belowApi23TheLegacyCameraLightsTheTorchAndIsReleasedOnDestroy() {
        device(true);
        shadowOf(app).grantPermissions(CAMERA);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and shared, so it is forced to 22 for the pre-23
        // android.hardware.Camera path and set back in finally for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
            FlashlightActivity flashlight = controller.get();
            flashlight.onOffButton.performClick();
            Camera camera = flashlight.camera;
            // After the click the legacy camera is open with flash mode torch.
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            assertEquals(flashlight.onTag, flashlight.onOffButton.getTag());

            controller.destroy();
            // Destroy releases the camera and clears isFlashOn.
            assertTrue(shadowOf(camera).isReleased());
            assertFalse(AppActions.isFlashOn);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
