/*
 * Shared helpers for the recorder: the recordings folder under external storage, time and date
 * formatting, and parsing an MP4 file into an mp4parser Movie whose tracks and samples the tests
 * compare.
 */
package app.res.util;

import android.os.Environment;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AppUtils {

    /**
     * The recordings folder, RCF on external storage. Segments are recorded into its temp folder.
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/RCF";
    }

    /**
     * Formats a duration in seconds with the pattern, e.g. 75 with "mm:ss" gives "01:15".
     */
    public static String formatTime(long seconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // UTC keeps the zone offset from shifting the hours, so the value reads as a duration:
        // 3725 with "HH:mm:ss" gives "01:02:05" in every zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    /**
     * A null date formats the current time.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date == null ? new Date() : date);
    }

    public static Movie buildMovie(String path) throws IOException {
        return MovieCreator.build(path);
    }
}
