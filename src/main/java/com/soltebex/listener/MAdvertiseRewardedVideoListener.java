package com.soltebex.listener;

import com.soltebex.models.MAdvertiseVideoReward;

/**
 * Told of a rewarded video's life: loaded or failed, shown, clicked, watched to the end (with the
 * reward) and closed.
 */
public interface MAdvertiseRewardedVideoListener {

    void onRewardedVideoLoaded();

    void onRewardedVideoError(Exception error);

    void onRewardedVideoAppeared();

    void onRewardedVideoClicked();

    void onRewardedVideoCompleted(MAdvertiseVideoReward reward);

    void onRewardedVideoClosed();
}
