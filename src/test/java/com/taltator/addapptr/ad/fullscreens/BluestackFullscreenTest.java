/*
 * Loads full-screen ads from the local ad server and checks what showing them starts. `load`
 * registers the test as listener, requires the id to be accepted, and waits for the first event. A
 * plain two-part id requests an interstitial, while an id with the "rewardedvideo:" prefix
 * requests a rewarded video. Showing starts the network's interstitial activity, which the
 * rewarded test then drives through to the end of the video.
 */
package com.taltator.addapptr.ad.fullscreens;

import static com.soltebex.AdEvents.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.taltator.addapptr.ad.AdTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BluestackFullscreenTest extends AdTestBase {

    /**
     * JUnit builds a new test object for each method, so every test gets a fresh instance.
     */
    private final BluestackFullscreen fullscreen = new BluestackFullscreen();

    private void load(String adId) throws Exception {
        fullscreen.setListener(this);
        assertTrue(fullscreen.load(activity, adId, null, null));
        await(() -> !events.isEmpty());
    }

    @Test
    public void twoPartIdLoadsAnInterstitialThatShowsInItsActivity() throws Exception {
        load("12:34");
        assertTrue(query(0).contains("format=android_app_interstitial"));
        assertTrue(fullscreen.showInternal());
        assertEquals("[loaded, pause, shown]", events.toString());
        // The shown ad runs in its own activity, read from the host activity's queue of started
        // intents.
        assertEquals(MNGInterstitialAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardedVideoShowsAndItsRewardReachesTheListener() throws Exception {
        load("rewardedvideo:12:56");
        assertTrue(query(0), query(0).contains("placement=%2F12%2F56&format=android_app_rewarded_video"));
        assertTrue(fullscreen.showInternal());

        // Builds the interstitial activity from the very intent the show call started.
        ActivityController<MNGInterstitialAdActivity> controller = Robolectric.buildActivity(MNGInterstitialAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        VideoView video = (VideoView) controller.get().mInterstitialAdView.mAdView;
        // The video ends and the activity is then paused, stopped and destroyed. The reward is
        // expected as the fourth event, so the test waits for it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        controller.pause().stop().destroy();
        await(() -> events.size() == 4);
        assertEquals("[loaded, pause, shown, reward 5 coins]", events.toString());
    }
}
