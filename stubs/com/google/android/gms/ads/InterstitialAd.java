/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;
    public final Bundle adMetadata = new Bundle();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Does nothing here, so isLoaded always stays false; the real SDK sends an ad request.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public Bundle getAdMetadata() {
        return adMetadata;
    }
}
