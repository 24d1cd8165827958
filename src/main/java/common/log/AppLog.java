/*
 * Starts a log message builder seeded with the given text.
 */
package common.log;

/**
 * Builds a log message: callers append to it and call toString.
 */
public class AppLog {

    public static StringBuilder message(String text) {
        return new StringBuilder(text);
    }
}
