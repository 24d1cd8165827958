/*
 * Orders recordings by duration text read as a number once colons are removed. For example,
 * "01:30" becomes 130 and sorts before "02:05" at 205.
 */
package app.util;

import app.recordings.model.VoiceFile;

import java.util.Comparator;

public final class DurationComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return Long.valueOf(((VoiceFile) o1).duration.replaceAll(":",""))
                .compareTo(Long.valueOf(((VoiceFile) o2).duration.replaceAll(":","")));
    }
}
