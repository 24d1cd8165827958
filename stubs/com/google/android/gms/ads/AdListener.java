package com.google.android.gms.ads;

/** Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
