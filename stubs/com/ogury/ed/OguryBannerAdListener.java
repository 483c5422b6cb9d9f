package com.ogury.ed;

import com.ogury.core.OguryError;

/**
 * Stand-in for the Ogury SDK's banner listener (outside code that can't be had here).
 */
public interface OguryBannerAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError error);
}
