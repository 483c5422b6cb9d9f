package com.soltebex.listener;

/**
 * Told when an interstitial has loaded or failed, and when it was closed.
 */
public interface MNGInterstitialListener {

    void interstitialDidLoad();

    void interstitialDidFail(Exception error);

    void interstitialDisappear();
}
