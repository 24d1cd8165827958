package com.facebook.ads;

/** Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
