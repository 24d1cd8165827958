package com.facebook.ads;

/** Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
public interface Ad {
}
