package com.soltebex.sdk.perf.viewability;

import android.view.View;

/**
 * Told when an ad view is on screen, and when it is gone, so that it is measured with the views
 * that cover it on purpose (such as a close button).
 */
public interface ObstructionListener {

    void onAdViewReady(View adView);

    void onAdViewRemoved(View adView);
}
