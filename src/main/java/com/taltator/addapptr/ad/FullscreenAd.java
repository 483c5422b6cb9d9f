package com.taltator.addapptr.ad;

/**
 * A network's interstitial or rewarded ad, shown over the app once loaded.
 */
public abstract class FullscreenAd extends Ad {

    /**
     * Shows the loaded ad; false when nothing was shown.
     */
    public abstract boolean showInternal();
}
