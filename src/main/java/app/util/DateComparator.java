/*
 * Orders recordings by ascending date value. Because it is a raw Comparator, passing anything
 * other than a VoiceFile fails with a cast error.
 */
package app.util;

import app.recordings.model.VoiceFile;

import java.util.Comparator;

public final class DateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return Long.valueOf(((VoiceFile) o1).date)
                .compareTo
                        (Long.valueOf(((VoiceFile) o2).date));
    }
}
