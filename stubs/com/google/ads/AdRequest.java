/* Stand-in for the ad SDK's error-code type of a failed ad request (no ad server here). */
package com.google.ads;

public final class AdRequest {
    /**
     * No constants here, unlike the real enum.
     */
    public enum ErrorCode {
    }
}
