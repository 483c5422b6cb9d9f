/*
 * Wraps the controller's creative view in a full-size frame and ties that view to viewability
 * tracking. The constructor builds the view at once. Attaching to a window reports the view to the
 * obstruction listener and then tells the controller it is shown. release undoes the registration
 * and frees the controller; callers must call it themselves, because detaching alone does neither.
 */
package com.soltebex.sdk.perf.interstitial;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.callback.CloseListener;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.view.AdViewController;
import com.soltebex.sdk.perf.viewability.ObstructionListener;

/**
 * The full-screen view of an interstitial or rewarded video: the creative's view, reported ready
 * to the obstruction listener once on screen and removed on release.
 */
public class InterstitialAdView extends FrameLayout implements MNGAd {

    public AdViewController mAdViewController;
    public View mAdView;
    public ObstructionListener mObstructionListener;

    public InterstitialAdView(Context context, MNGRequestAdResponse adResponse, MNGAdListener adListener,
                              AdViewController.Listener controllerListener, ObstructionListener obstructionListener,
                              CloseListener closeListener) {
        super(context);
        mObstructionListener = obstructionListener;
        mAdViewController = new AdViewController(context, this, adResponse, adListener, controllerListener, closeListener);
        // The view is made here, so it exists before the frame is attached anywhere.
        mAdView = mAdViewController.createAdView();
        addView(mAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The obstruction listener hears first, then the controller; a later re-attachment repeats
        // both calls.
        mObstructionListener.onAdViewReady(mAdView);
        mAdViewController.onAdViewShown();
    }

    public void release() {
        mObstructionListener.onAdViewRemoved(mAdView);
        mAdViewController.release();
    }
}
