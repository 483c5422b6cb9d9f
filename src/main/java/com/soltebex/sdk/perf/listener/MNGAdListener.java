package com.soltebex.sdk.perf.listener;

/**
 * Told when an ad has loaded or failed, was clicked, or (a video) was watched to the end.
 */
public interface MNGAdListener {

    void onAdLoaded(MNGAd ad);

    void onError(MNGAd ad, Exception exception);

    void onAdClicked(MNGAd ad);

    void notfiyAdCompleted(MNGAd ad);
}
