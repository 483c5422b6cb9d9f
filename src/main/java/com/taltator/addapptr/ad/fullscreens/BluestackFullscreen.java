/*
 * Loads and shows either an interstitial or a rewarded video through the SolteBex classes, chosen
 * by the ad id. load parses an ad id of two or three colon-separated parts and initializes
 * BluestackHelper with the app id. It then creates either an MAdvertiseRewardedVideo or a
 * SolteBexFactory interstitial, each with listeners that report load results, shows, clicks and
 * rewards to the base class. showInternal displays whichever object is ready, checking the
 * interstitial first, and unloadInternal releases one of them.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;
import android.util.Log;

import com.taltator.addapptr.AATKitReward;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.FullscreenAd;
import com.taltator.addapptr.ad.networkhelpers.BluestackHelper;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;
import com.soltebex.MAdvertiseRewardedVideo;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.MNGPreference;

@SuppressWarnings({"SpellCheckingInspection", "RedundantSuppression", "RedundantThrows", "NullableProblems", "ConstantConditions"})
public class BluestackFullscreen extends FullscreenAd {

    // Set only by an interstitial load; a single load fills at most one of these two fields.
    public SolteBexFactory solteBexInterstitialAdsFactory;
    public MAdvertiseRewardedVideo mAdvertiseRewardedVideo;

    private MNGInterstitialListener createMngInterstitialListener() {
        return new MNGInterstitialListener() {

            @Override
            public void interstitialDidFail(Exception e) {
                notifyListenerThatAdFailedToLoad(e.getLocalizedMessage());
            }

            @Override
            public void interstitialDidLoad() {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void interstitialDisappear() {
            }
        };
    }

    private MAdvertiseRewardedVideoListener createMAdvertiseRewardedVideoListener() {
        return new MAdvertiseRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoaded() {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onRewardedVideoError(Exception e) {
                notifyListenerThatAdFailedToLoad(e.getLocalizedMessage());
            }

            @Override
            public void onRewardedVideoAppeared() {
                // For rewarded video the pause and shown notifications come from this callback,
                // whereas interstitials report them in showInternal.
                notifyListenerPauseForAd();
                notifyListenerThatAdIsShown();
            }

            @Override
            public void onRewardedVideoClicked() {
                notifyListenerThatAdWasClicked();
            }

            @Override
            public void onRewardedVideoCompleted(MAdvertiseVideoReward mAdvertiseVideoReward) {
                // The reward type is kept and the amount turned into text, so an amount of 10
                // becomes "10"; a missing reward still reports an earned incentive, with null.
                if (mAdvertiseVideoReward != null) {
                    notifyListenerThatUserEarnedIncentive(new AATKitReward(mAdvertiseVideoReward.getType(), String.valueOf(mAdvertiseVideoReward.getAmount())));
                } else {
                    notifyListenerThatUserEarnedIncentive(null);
                }
            }

            @Override
            public void onRewardedVideoClosed() {
            }
        };
    }

    private MNGClickListener createMngClickListener() {
        return new MNGClickListener() {
            @Override
            public void onAdClicked() {
                // Interstitial clicks are only reported, with no pause for the ad.
                notifyListenerThatAdWasClicked();
            }
        };
    }

    @Override
    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(activity, adId, size, targetingInformation);
        // split drops trailing empty parts, so "abc:" counts as one part and fails below.
        String[] adIdParts = adId.split(":");
        if (adIdParts.length < 2) {
            Logger.isLoggable(Log.WARN);
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts");
            return false;
        }

        String adType;
        String appId;
        String adUnitId;
        // Two parts default the type to "Fullscreen". Three or more read the type first, so
        // "RewardedVideo:abc:123" gives type "RewardedVideo", app "abc" and unit "123", and parts
        // past the third are ignored.
        if (adIdParts.length == 2) {
            appId = adIdParts[0];
            adUnitId = adIdParts[1];
            adType = "Fullscreen";
        } else {
            adType = adIdParts[0];
            appId = adIdParts[1];
            adUnitId = adIdParts[2];
        }

        try {
            BluestackHelper.initialize(activity, appId);
            // For app "abc" and unit "123" this gives "/abc/123".
            String placementId = String.format("/%s/%s", appId, adUnitId);
            MNGPreference preference = BluestackHelper.createMngPreference(activity, targetingInformation);
            // The match ignores case; any other type, including the default "Fullscreen", loads an
            // interstitial.
            if (adType.equalsIgnoreCase("RewardedVideo")) {
                mAdvertiseRewardedVideo = new MAdvertiseRewardedVideo(activity);
                mAdvertiseRewardedVideo.setPlacementId(placementId);
                mAdvertiseRewardedVideo.setRewardedVideoListener(createMAdvertiseRewardedVideoListener());
                mAdvertiseRewardedVideo.loadRewardedVideo(preference);
            } else {
                solteBexInterstitialAdsFactory = new SolteBexFactory(activity);
                solteBexInterstitialAdsFactory.setPlacementId(placementId);
                solteBexInterstitialAdsFactory.setInterstitialListener(createMngInterstitialListener());
                solteBexInterstitialAdsFactory.setClickListener(createMngClickListener());
                solteBexInterstitialAdsFactory.loadInterstitial(preference, false);
            }
            return true;
        } catch (Exception exception) {
            notifyListenerThatAdFailedToLoad(exception.getMessage());
            return false;
        }
    }

    @Override
    public boolean showInternal() {
        boolean isShowFlowHandled = false;
        // The rewarded video is tried only when the interstitial is missing or not ready.
        if (solteBexInterstitialAdsFactory != null && solteBexInterstitialAdsFactory.isInterstitialReady()) {
            // Pause and shown are reported only when the SDK says the display happened; otherwise
            // false is returned.
            if (solteBexInterstitialAdsFactory.displayInterstitial()) {
                notifyListenerPauseForAd();
                notifyListenerThatAdIsShown();
                isShowFlowHandled = true;
            }
        } else if (mAdvertiseRewardedVideo != null && mAdvertiseRewardedVideo.isRewardedVideoReady()) {
            // The SDK's result is returned as is.
            isShowFlowHandled = mAdvertiseRewardedVideo.showRewardedVideo();
        }

        return isShowFlowHandled;
    }

    @Override
    public void unloadInternal() {
        // Releases the interstitial factory if one exists, otherwise the rewarded video, and
        // clears the released field.
        if (solteBexInterstitialAdsFactory != null) {
            solteBexInterstitialAdsFactory.releaseMemory();
            solteBexInterstitialAdsFactory = null;
        } else if (mAdvertiseRewardedVideo != null) {
            mAdvertiseRewardedVideo.releaseMemory();
            mAdvertiseRewardedVideo = null;
        }
    }
}
