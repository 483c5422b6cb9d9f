package ch.dorvovex.bluewin.ad.melsadex;

import ch.dorvovex.common.tracking.netmetrix.NetmetrixManager;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.MelsadexListener;

/**
 * Melsadex listener that only reports user interactions. Opening fullscreen, opening the ad browser
 * and a click each count as one tracked interaction; all other events are ignored.
 */
public class MelsadexAdListener extends MelsadexListener {

    public static final String TAG = "Melsadex";

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdFailedToLoad(AdFailedReason reason) {
    }

    @Override
    public void onAdLoaded(float height) {
    }

    @Override
    public void closeAd() {

    }

    @Override public void onAdLeftApplication() {

    }

    @Override public void onFullscreenOpen() {
        NetmetrixManager.trackInteraction();
    }

    @Override public void onFullscreenClose() {

    }

    @Override public void onAdBrowserOpen() {
        NetmetrixManager.trackInteraction();
    }

    @Override public void onAdBrowserClose() {

    }

    @Override public void onAdClicked() {
        NetmetrixManager.trackInteraction();
    }

    @Override public void onAdPlaybackChange(int state) {

    }

    @Override public void onAdVolumeChange(boolean isMuted) {

    }

    @Override
    public void onError(String error) {
    }
}
