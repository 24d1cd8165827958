/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.google.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

public abstract class AbstractAdViewAdapter {
    /** The interstitial this adapter serves. */
    public InterstitialAd e;
    /** Receives the interstitial's ad metadata. */
    public MetadataReceiver f;

    public interface MetadataReceiver {
        void zzb(Bundle metadata);
    }
}
