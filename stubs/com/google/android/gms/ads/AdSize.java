/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
