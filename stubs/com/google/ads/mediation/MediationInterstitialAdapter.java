package com.google.ads.mediation;

/** Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
public interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
}
