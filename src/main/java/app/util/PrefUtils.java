/*
 * Wraps one private SharedPreferences file, opened from the application context when the class
 * first loads. It reads strings and ints and writes single typed values. App.instance must be
 * non-null at that first load, or class initialization fails.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvenia.voice.recorder.audiorecorder.App;

public class PrefUtils {

    public static String prefFileName = "recorder_compass_flashlight_shared_pref";
    public static SharedPreferences prefs;

    static {
        if (prefs == null)
            prefs = App.instance.getApplicationContext()
                    .getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    public static String getString(final String key, String defaultVal) {

        return prefs.getString(key, defaultVal);
    }

    public static int getInt(final String key, int defaultVal) {

        return prefs.getInt(key, defaultVal);
    }

    /**
     * A null value is ignored rather than removing the key. A type outside the five handled still
     * commits, but changes nothing.
     */
    public static void putValue(final String key, final Object val) {
        if (val == null)
            return;
        try {
            SharedPreferences.Editor editor = prefs.edit();
            if (val instanceof String)
                editor.putString(key, (String) val);
            else if (val instanceof Integer)
                editor.putInt(key, (int) val);
            else if (val instanceof Long)
                editor.putLong(key, (long) val);
            else if (val instanceof Float)
                editor.putFloat(key, (float) val);
            else if (val instanceof Boolean)
                editor.putBoolean(key, (boolean) val);
            // commit writes synchronously and its boolean result is discarded. Any exception from
            // the edit is swallowed.
            editor.commit();

        } catch (Exception ex) {

        }
    }
}
