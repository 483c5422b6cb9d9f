package com.taltator.addapptr.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A network's native ad: its text assets by name ("headline", "description", "cta",
 * "advertiser"), a branding logo, and the app's views it is laid out in.
 */
public abstract class NativeAd extends Ad {

    public final Map<String, String> assets = new HashMap<>();

    public void setAsset(String name, String value) {
        assets.put(name, value);
    }

    public abstract View getBrandingLogo();

    public abstract boolean isExpired();

    public abstract boolean isReady();

    /**
     * The network's ad registers the views that show it; nothing is kept here.
     */
    public void attachToLayout(ViewGroup nativeAdContainerView, View mediaView, View iconView, View callToActionView) {
    }

    @Override
    public void unloadInternal() {
        assets.clear();
    }
}
