/*
 * Orders recordings by name in case-sensitive String order, so "Zed" sorts before "alpha".
 */
package app.util;

import app.recordings.model.VoiceFile;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return ((VoiceFile) o1).name.compareTo(((VoiceFile) o2).name);
    }
}
