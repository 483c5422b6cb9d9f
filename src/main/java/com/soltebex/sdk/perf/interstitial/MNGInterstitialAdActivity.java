/*
 * Activity that shows an interstitial ad and listens to that ad's events. getAdView builds the
 * InterstitialAdView and passes this activity as two of its listeners, plus an obstruction
 * listener and a close callback that finishes the activity. Errors also finish the activity, and a
 * click stops the timer before reporting the click. The custom-close setting switches the built-in
 * close button on or off. onDestroy releases the ad view and the impression web view before the
 * base class tears down.
 */
package com.soltebex.sdk.perf.interstitial;

import android.os.Bundle;
import android.view.View;

import com.soltebex.sdk.perf.base.BaseAdActivity;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.util.ImpressionWebView;
import com.soltebex.sdk.perf.view.AdViewController;
import com.soltebex.sdk.perf.viewability.ViewabilityManager;

public class MNGInterstitialAdActivity extends BaseAdActivity implements MNGAdListener, AdViewController.Listener {

    public InterstitialAdView mInterstitialAdView;

    public ImpressionWebView mImpressionWebView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Nulling the field after release also makes later onAdViewRemoved callbacks skip
        // unregistering.
        if (mInterstitialAdView != null) {
            mInterstitialAdView.release();
            mInterstitialAdView = null;
        }

        if (mImpressionWebView != null) {
            mImpressionWebView.destroy();
            mImpressionWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public View getAdView() {
        // Each call builds a new view and replaces the field, so only the latest view is released
        // in onDestroy.
        mInterstitialAdView = new InterstitialAdView(this, this.mAdResponse, this, this, createObstructionListener(), new com.soltebex.sdk.perf.callback.CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        return mInterstitialAdView;
    }

    @Override
    public void onAdLoaded(final MNGAd inAdView) {
        // not used
    }

    @Override
    public void onError(final MNGAd inAdView, final Exception inException) {
        finish();
    }

    @Override
    public void onAdClicked(final MNGAd inAdView) {
        closeTimer();
        notfiyAdClicked();
    }

    @Override
    public void notfiyAdCompleted(final MNGAd inAdView) {
        notfiyAdCompleted();
    }

    @Override
    public void onAdShown() {
        starVastVideoContainer();
    }

    @Override
    public void onAdShownVpaid() {
        starVpaidContainer();
    }

    @Override
    public void useCustomCloseChanged(boolean isCustomEnable) {
        // When the ad draws its own close control, the built-in close button is hidden; otherwise
        // it is shown.
        if (isCustomEnable) {
            hideInterstitialCloseButton();
        } else {
            showInterstitialCloseButton();
        }
    }

    private com.soltebex.sdk.perf.viewability.ObstructionListener createObstructionListener() {
        return new com.soltebex.sdk.perf.viewability.ObstructionListener() {
            @Override
            public void onAdViewReady(View obstruction) {
                // Registers the ready view with the viewability manager, passing the container's
                // close button as the one other view.
                ViewabilityManager.getInstance().registerAdView(obstruction, new View[]{mCloseableContainer.getCloseButton()});
            }

            @Override
            public void onAdViewRemoved(View obstruction) {
                // Unregisters only while the activity still holds its ad view.
                if (mInterstitialAdView != null) {
                    ViewabilityManager.getInstance().unregisterAdView(obstruction);
                }
            }
        };
    }

}
