/*
 * Serves as a single listener for every SDK listener interface in the tests. It logs what it hears
 * as strings in itself, so a test can compare the whole sequence through toString. Loads that
 * deliver an object put it in loaded instead, and the last banner height is kept apart. await lets
 * tests wait on the main looper for callbacks that the SDK posts from its own threads.
 */
package com.soltebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.util.MNGFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: records what the SDK's listeners hear, in order. */
public class AdEvents extends ArrayList<String> implements MNGBannerListener, MNGInterstitialListener,
        MNGNativeListener, MNGClickListener, MAdvertiseRewardedVideoListener, MNGAdListener {

    /**
     * Views and native objects from successful loads, kept out of the string log so that the log
     * holds only events.
     */
    public final List<Object> loaded = new ArrayList<>();
    /**
     * Pixel height passed with the most recent banner load.
     */
    public int bannerHeight;

    /** Runs the main looper until the condition holds (the SDK answers on it from its threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds in all, idling the main
        // looper each round so posted callbacks run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails with the message timed out instead
        // of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public void bannerDidLoad(View view, int height) {
        loaded.add(view);
        bannerHeight = height;
    }

    /**
     * Every failure callback logs failed: followed by the exception message, so tests match exact
     * text such as failed: Ad server answered HTTP 404.
     */
    public void bannerDidFail(Exception error) {
        add("failed: " + error.getMessage());
    }

    /**
     * Resizes are not logged.
     */
    public void bannerResize(MNGFrame frame) {
    }

    /**
     * Interstitial, rewarded and generic loads all log the same word, loaded, so tests need not
     * care which listener fired.
     */
    public void interstitialDidLoad() {
        add("loaded");
    }

    public void interstitialDidFail(Exception error) {
        add("failed: " + error.getMessage());
    }

    public void interstitialDisappear() {
        add("closed");
    }

    /**
     * Native objects go to loaded like banner views; tests cast them back.
     */
    public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
        loaded.add(nativeObject);
    }

    public void nativeObjectDidFail(Exception error) {
        add("failed: " + error.getMessage());
    }

    /**
     * Clicks from every listener log clicked, so two clicked entries mean two separate click
     * events.
     */
    public void onAdClicked() {
        add("clicked");
    }

    public void onRewardedVideoLoaded() {
        add("loaded");
    }

    public void onRewardedVideoError(Exception error) {
        add("failed: " + error.getMessage());
    }

    public void onRewardedVideoAppeared() {
        add("appeared");
    }

    public void onRewardedVideoClicked() {
        add("clicked");
    }

    public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {
        // Logs the reward's amount and type, for example completed 5 coins.
        add("completed " + reward.getAmount() + " " + reward.getType());
    }

    public void onRewardedVideoClosed() {
        add("closed");
    }

    public void onAdLoaded(MNGAd ad) {
        add("loaded");
    }

    public void onError(MNGAd ad, Exception error) {
        add("failed: " + error.getMessage());
    }

    public void onAdClicked(MNGAd ad) {
        add("clicked");
    }

    /**
     * Completion of a generic ad is not logged.
     */
    public void notfiyAdCompleted(MNGAd ad) {
    }
}
