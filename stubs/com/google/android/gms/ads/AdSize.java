package com.google.android.gms.ads;

/** Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
