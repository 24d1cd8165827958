/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
