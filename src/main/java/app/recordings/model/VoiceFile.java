/*
 * Holds one recording's path, name, duration text, size text and numeric date.
 */
package app.recordings.model;

public class VoiceFile {
    public String path, name, duration, size;
    public long date;
}
