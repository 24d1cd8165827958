/*
 * Provides small static helpers: blank-string checks, reading colors across API levels, long
 * toasts, dp-to-pixel conversion and a short vibration.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.widget.Toast;

public class UiUtils {

    public static boolean isBlank(String str) {
        // Text made only of whitespace counts as blank, so "  " returns true.
        return null == str || "".equals(str.trim());
    }

    public static int getColor(Context c, final int colorId) {

        Resources res = c.getResources();
        int color;
        // From API 23 on, the overload that takes a theme is called with no theme. Older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            color = res.getColor(colorId, null);
        else
            color = res.getColor(colorId);
        return color;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static int dpToPx(Context context, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // The cast truncates. For example, 3 dp at a density of 1.5 gives 4.5 px, which is
        // returned as 4.
        return (int) px;
    }

    public static void vibrate(Context context) {
        try {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Vibrates for 500 ms at amplitude 100 on the 1 to 255 scale. Older devices use
                // the plain 500 ms call, and failures are printed.
                v.vibrate(VibrationEffect.createOneShot(500, 100));
            } else {
                v.vibrate(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
