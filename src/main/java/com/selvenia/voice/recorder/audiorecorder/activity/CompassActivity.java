/*
 * Shows the device heading: a listener on the orientation sensor turns each azimuth reading into
 * degrees rounded to one decimal and one of eight direction names, writes them to a text view and
 * rotates the compass image to match. The listener is registered in onCreate and onResume and
 * removed in onPause and onDestroy, and the registered flag keeps a second call of either kind
 * from acting twice. Readings are only shown while the inherited currentTool field holds
 * "compass", which onResume sets.
 */
package com.selvenia.voice.recorder.audiorecorder.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.HomeActivity;
import app.util.AppConstants;

import com.selvenia.voice.recorder.audiorecorder.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class CompassActivity extends HomeActivity implements SensorEventListener {
    public TextView angleText;
    public SensorManager sensorManager;
    public boolean registered;
    /**
     * Rotation the compass image ended at after the last animation, in degrees; each new animation
     * starts from it so the image turns on from where it stopped.
     */
    public float currentAngle = 0f;
    public ImageView compassImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compass);
        bindViews();

        angleText = findViewById(R.id.textViewAngle);
        compassImage = findViewById(R.id.imageViewCompass);

        registerSensor();
    }

    @Override
    public void onDestroy() {
        unregisterSensor();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSensor();
    }

    @Override
    public void onResume() {
        currentTool = "compass";
        super.onResume();

        // On first start onCreate has already registered, so the registered flag makes this call
        // return at once; after onPause it registers again.
        registerSensor();

        LinearLayout containerAd = findViewById(R.id.layoutAd);
        loadAds(containerAd);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (currentTool.equals("compass")) {
                // Formatting with Locale.US keeps a dot as the decimal separator, which
                // Float.parseFloat needs; the pattern rounds to one decimal, so 45.678 becomes
                // 45.7.
                DecimalFormat dFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
                dFormat.applyPattern("###.#");
                float angle = Float.parseFloat(dFormat.format(event.values[0]));
                String sDirection = "Unknown";
                // Eight 45-degree sectors centred on each compass point; North spans the wrap past
                // 360, so both 350 and 10 give North, while 45.7 falls in Northeast.
                if (angle > 337.5 || angle <= 22.5) {
                    sDirection = "North";
                } else if (angle > 22.5 && angle <= 67.5) {
                    sDirection = "Northeast";
                } else if (angle > 67.5 && angle <= 112.5) {
                    sDirection = "East";
                } else if (angle > 112.5 && angle <= 157.5) {
                    sDirection = "Southeast";
                } else if (angle > 157.5 && angle <= 202.5) {
                    sDirection = "South";
                } else if (angle > 202.5 && angle <= 247.5) {
                    sDirection = "Southwest";
                } else if (angle > 247.5 && angle <= 292.5) {
                    sDirection = "West";
                } else if (angle > 292.5 && angle <= 337.5) {
                    sDirection = "Northwest";
                }
                angleText.setText(String.format(AppConstants.compassTextFormat, String.valueOf(angle), sDirection));
                // Rotating to the negative heading turns the dial against the device, about the
                // image centre, from the previous angle over 500 ms, and fillAfter keeps the final
                // rotation; a heading of 90 rotates the image to -90.
                RotateAnimation newAnimation = new RotateAnimation(currentAngle, -angle, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                newAnimation.setDuration(500);
                newAnimation.setFillAfter(true);
                compassImage.startAnimation(newAnimation);
                currentAngle = -angle;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public final void registerSensor() {
        if (registered) {
            return;
        }
        try {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception ex) {
        }
        registered = true;
    }

    /**
     * Does nothing unless registered, so a call in onDestroy after onPause has already run returns
     * at once; an exception from the manager is printed and the flag is still cleared.
     */
    public final void unregisterSensor() {
        if (!registered) {
            return;
        }
        try {
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registered = false;
    }
}
