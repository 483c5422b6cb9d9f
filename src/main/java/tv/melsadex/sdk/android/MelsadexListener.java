package tv.melsadex.sdk.android;

/**
 * Hears an ad's life: loading, display, full screen and browser, clicks, playback and errors. Every
 * callback does nothing until overridden.
 */
public abstract class MelsadexListener {

    public void onAdLoaded(float height) {
    }

    public void onAdFailedToLoad(AdFailedReason reason) {
    }

    public void onAdDisplayed() {
    }

    public void closeAd() {
    }

    public void onAdLeftApplication() {
    }

    public void onFullscreenOpen() {
    }

    public void onFullscreenClose() {
    }

    public void onAdBrowserOpen() {
    }

    public void onAdBrowserClose() {
    }

    public void onAdClicked() {
    }

    public void onAdPlaybackChange(int state) {
    }

    public void onAdVolumeChange(boolean isMuted) {
    }

    public void onError(String error) {
    }
}
