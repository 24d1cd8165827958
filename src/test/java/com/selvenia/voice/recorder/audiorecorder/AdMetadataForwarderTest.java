/*
 * Drives AdMetadataForwarder against a bare adapter, setting e and f one step at a time to show
 * when onAdMetadataChanged hands the ad's metadata bundle to the collector the test puts in f.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import app.ads.listener.AdMetadataForwarder;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdMetadataForwarderTest extends AppTest {

    @Test
    public void changedMetadataReachesTheAdapterOnlyWhenBothEndsAreThere() {
        AbstractAdViewAdapter adapter = new AbstractAdViewAdapter() {
        };
        List<Bundle> received = new ArrayList<>();
        AdMetadataForwarder forwarder = new AdMetadataForwarder(adapter);
        adapter.f = received::add;
        forwarder.onAdMetadataChanged();
        // With only f set, nothing arrives.
        assertEquals(0, received.size());

        // Once e holds an ad, its metadata is forwarded.
        adapter.e = new InterstitialAd(app);
        adapter.e.getAdMetadata().putString("campaign", "spring");
        forwarder.onAdMetadataChanged();
        assertEquals("spring", received.get(0).getString("campaign"));

        // Clearing f stops delivery; the list keeps its one earlier bundle.
        adapter.f = null;
        forwarder.onAdMetadataChanged();
        assertEquals(1, received.size());
    }
}
