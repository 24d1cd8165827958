/*
 * Declares a deprecated callback that reports a mediation interstitial adapter failing to get an
 * ad, along with the request's error code.
 */
package app.ads.listener;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface InterstitialFailureListener {
    void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> adapter,
                             AdRequest.ErrorCode adRequestError);
}
