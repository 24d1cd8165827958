/*
 * Holds display format text and recording quality options as parallel arrays. Index 0 is low, 1 is
 * mid and 2 is high, and each label lines up with the sample rate and bit depth at the same index.
 */
package app.util;

import android.os.Environment;

public class AppConstants {
    static {
        String folderName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RCF";
    }

    public static String compassTextFormat = "ANGLE: %s°\nHEADING: %s";

    public static final String[] qualityLabels = new String[]{"LOW 64kbps, 44.1kHz","MID 128kbps, 44.1kHz",
    "HIGH 256kbps, 48kHz"};

    public static final int[] sampleRates = new int[]{44100, 44100, 48000};

    public static final int[] bitDepths = new int[]{8, 16, 24};

}
