/*
 * Base class for ad tests run under Robolectric. Every test gets an activity that is already set
 * up and a fresh local ad server started before the test and stopped after it. The class itself
 * serves as the ad listener. Each callback appends a short label to `events`, so subclasses can
 * compare the whole sequence as one string.
 */
package com.taltator.addapptr.ad;

import android.app.Activity;

import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.taltator.addapptr.AATKitReward;
import com.taltator.addapptr.ad.networkhelpers.BluestackHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.SolteBexAdServerStandIn;

/**
 * Test helper: an activity, the ad network's stand-in server (the network not yet initialized),
 * and a listener that records what an ad tells it, in order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase implements Ad.Listener {

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<String> events = new ArrayList<>();
    public SolteBexAdServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = SolteBexAdServerStandIn.start();
        // Points the request builder at this run's server, so it must happen before any ad loads.
        MNGRequestBuilder.serverUrl = server.adsUrl();
        // Clearing the app id in use lets each test initialize the helper with its own first id
        // part.
        BluestackHelper.appIdInUse = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Query string of the index-th request the server received, counting from 0.
     */
    public String query(int index) {
        return server.server.requests().get(index).query;
    }

    public void onAdLoaded(Ad ad) {
        events.add("loaded");
    }

    public void onAdFailedToLoad(Ad ad, String error) {
        events.add("failed: " + error);
    }

    public void onPauseForAd(Ad ad) {
        events.add("pause");
    }

    public void onAdClicked(Ad ad) {
        events.add("clicked");
    }

    public void onAdShown(Ad ad) {
        events.add("shown");
    }

    public void onUserEarnedIncentive(Ad ad, AATKitReward reward) {
        // Produces labels like "reward 5 coins": the value, then the name.
        events.add("reward " + reward.getValue() + " " + reward.getName());
    }
}
