/*
 * Loads one rewarded video per request and shows it full-screen once. loadRewardedVideo keeps the
 * response in mAdResponse, and showRewardedVideo hands it to BaseAdActivity and clears it. The
 * action callback then maps what the ad screen reports onto the listener's methods. The placement
 * and listener are set before loading, and releaseMemory unregisters the show's receiver and drops
 * the listener, so later reports reach no one.
 */
package com.soltebex;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.base.BaseAdActivity;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.util.MNGPreference;

/**
 * Loads a rewarded video for a placement and shows it in MNGInterstitialAdActivity; the listener
 * hears it loaded, appeared, clicked, watched to the end (with the ad's reward) and closed.
 */
public class MAdvertiseRewardedVideo {

    public Context mContext;
    public String mPlacementId;
    public MAdvertiseRewardedVideoListener mListener;
    public MNGRequestAdResponse mAdResponse;
    public BroadcastReceiver mReceiver;

    public MAdvertiseRewardedVideo(Context context) {
        mContext = context;
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setRewardedVideoListener(MAdvertiseRewardedVideoListener listener) {
        mListener = listener;
    }

    public void loadRewardedVideo(MNGPreference preference) {
        SolteBexFactory.newRequest(mContext, mPlacementId, "android_app_rewarded_video", preference).execute(new MNGRequestBuilder.Listener() {
            @Override
            public void onSuccess(MNGRequestAdResponse response) {
                // The response is kept only while a listener is set, so a load that finishes with
                // none leaves isRewardedVideoReady false.
                if (mListener != null) {
                    mAdResponse = response;
                    mListener.onRewardedVideoLoaded();
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (mListener != null) {
                    mListener.onRewardedVideoError(error);
                }
            }
        });
    }

    public boolean isRewardedVideoReady() {
        return mAdResponse != null;
    }

    /** Shows the loaded video once; false when none is loaded. */
    public boolean showRewardedVideo() {
        if (mAdResponse == null) {
            return false;
        }
        // The local copy keeps the reward type and amount for the completion callback after the
        // field is cleared. Clearing the field first makes a second call return false until
        // another load.
        final MNGRequestAdResponse response = mAdResponse;
        mAdResponse = null;
        // The returned receiver is kept so that releaseMemory can unregister it from the local
        // broadcast manager.
        mReceiver = BaseAdActivity.show(mContext, MNGInterstitialAdActivity.class, response, action -> {
            if (mListener == null) {
                return;
            }
            switch (action) {
                case BaseAdActivity.ACTION_SHOW:
                    mListener.onRewardedVideoAppeared();
                    break;
                case BaseAdActivity.ACTION_CLICK:
                    mListener.onRewardedVideoClicked();
                    break;
                case BaseAdActivity.ACTION_COMPLETE:
                    mListener.onRewardedVideoCompleted(new MAdvertiseVideoReward(response.rewardType, response.rewardAmount));
                    break;
                // Any action other than show, click or complete counts as the video being closed.
                default:
                    mListener.onRewardedVideoClosed();
                    break;
            }
        });
        return true;
    }

    public void releaseMemory() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mAdResponse = null;
        mListener = null;
    }
}
