/*
 * Listens for ad metadata changes and passes the metadata bundle of the adapter's interstitial ad
 * to zzb on the adapter's f member. Nothing is forwarded unless both e and f are set.
 */
package app.ads.listener;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.AdMetadataListener;

public final class AdMetadataForwarder extends AdMetadataListener {

    public final AbstractAdViewAdapter adapter;

    public AdMetadataForwarder(AbstractAdViewAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void onAdMetadataChanged() {
        InterstitialAd interstitialAd = adapter.e;
        // If either value is null the change is dropped, and nothing is kept for a later call.
        if (interstitialAd == null || adapter.f == null) {
            return;
        }
        Bundle bundle = interstitialAd.getAdMetadata();
        adapter.f.zzb(bundle);
    }

}
