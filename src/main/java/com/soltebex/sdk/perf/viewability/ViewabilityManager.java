package com.soltebex.sdk.perf.viewability;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the ad views on screen whose viewability is measured, each with the views that are allowed
 * to cover it (friendly obstructions).
 */
public class ViewabilityManager {

    private static ViewabilityManager sInstance;

    public final Map<View, View[]> adViews = new HashMap<>();

    public static synchronized ViewabilityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ViewabilityManager();
        }
        return sInstance;
    }

    public void registerAdView(View adView, View[] obstructions) {
        adViews.put(adView, obstructions);
    }

    public void unregisterAdView(View adView) {
        adViews.remove(adView);
    }
}
