/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.google.ads.mediation;

/**
 * Has no methods here, unlike the real interface.
 */
public interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
}
