package app.ads.listener;

import com.google.ads.mediation.MediationInterstitialAdapter;

import b.d.a.a_2;

@Deprecated
public interface InterstitialFailureListener {
    /**
     * Deprecated callback for a failed interstitial load, given the adapter that made the request.
     */
    void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> adapter,
                             a_2 adRequestError);
}
