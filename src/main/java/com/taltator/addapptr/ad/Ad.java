package com.taltator.addapptr.ad;

import android.app.Activity;

import com.taltator.addapptr.AATKitReward;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.module.TargetingInformation;

/**
 * What every network's ad has: the activity it loads in, and the listener the caller sets, which
 * the notify methods tell what happened to the ad.
 */
public abstract class Ad {

    public interface Listener {
        default void onAdLoaded(Ad ad) {
        }

        default void onAdFailedToLoad(Ad ad, String error) {
        }

        default void onPauseForAd(Ad ad) {
        }

        default void onAdClicked(Ad ad) {
        }

        default void onAdShown(Ad ad) {
        }

        default void onUserEarnedIncentive(Ad ad, AATKitReward reward) {
        }
    }

    public Activity activity;
    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Keeps the activity; the network's ad then starts loading the ad with the given id and
     * returns whether it did.
     */
    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        this.activity = activity;
        return true;
    }

    /**
     * Releases what the network's ad holds.
     */
    public void unloadInternal() {
    }

    public void notifyListenerThatAdWasLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void notifyListenerThatAdFailedToLoad(String error) {
        if (listener != null) {
            listener.onAdFailedToLoad(this, error);
        }
    }

    public void notifyListenerPauseForAd() {
        if (listener != null) {
            listener.onPauseForAd(this);
        }
    }

    public void notifyListenerThatAdWasClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void notifyListenerThatAdIsShown() {
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public void notifyListenerThatUserEarnedIncentive(AATKitReward reward) {
        if (listener != null) {
            listener.onUserEarnedIncentive(this, reward);
        }
    }
}
