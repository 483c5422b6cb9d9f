/*
 * Loads a banner through OguryBannerAdView and forwards its callbacks to the base class listeners.
 * load has OguryHelper initialize with the application and parse the ad id, then creates the view,
 * sets its ad unit, size and listener, and starts the request. The view exists from load onward,
 * so getBannerView returns it even before a load callback arrives, and unloadInternal destroys it.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.view.View;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.OguryHelper;
import com.taltator.addapptr.module.TargetingInformation;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdListener;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;

@SuppressWarnings({"SpellCheckingInspection", "RedundantSuppression", "RedundantThrows", "NullableProblems", "ConstantConditions"})
public class OguryBanner extends BannerAd {

    public OguryBannerAdView banner;


    private OguryBannerAdListener createOguryBannerAdListener() {
        return new OguryBannerAdListener() {
            @Override
            public void onAdDisplayed() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(OguryError oguryError) {
                // Every error the view reports is passed on as a load failure with its localized
                // message.
                notifyListenerThatAdFailedToLoad(oguryError.getLocalizedMessage());
            }

            @Override
            public void onAdLoaded() {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onAdClicked() {
                // A click pauses for the ad before it is reported.
                notifyListenerPauseForAd();
                notifyListenerThatAdWasClicked();
            }
        };
    }

    @Override
    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(activity, adId, size, targetingInformation);
        try {
            OguryHelper.OguryArguments args = OguryHelper.initAndParseKey(activity.getApplication(), adId);
            banner = new OguryBannerAdView(activity);
            banner.setAdUnit(args.getAdUnitId());
            // Only these two sizes set an ad size on the view; for any other size the request goes
            // ahead without one.
            if (size == BannerSize.Banner320x53) {
                banner.setAdSize(OguryBannerAdSize.SMALL_BANNER_320x50);
            } else if (size == BannerSize.Banner300x250) {
                banner.setAdSize(OguryBannerAdSize.MPU_300x250);
            }
            // The listener is attached before loadAd so the load result reaches it.
            banner.setListener(createOguryBannerAdListener());
            banner.loadAd();
            return true;
        } catch (Exception exception) {
            notifyListenerThatAdFailedToLoad(exception.getMessage());
            return false;
        }
    }

    @Override
    public View getBannerView() {
        return banner;
    }

    @Override
    public void unloadInternal() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
