/*
 * Loads a banner through SolteBexFactory and reports the outcome to the base class listeners. load
 * splits the ad id into an app id and an ad unit id, initializes BluestackHelper and attaches
 * banner and click listeners. It then maps the requested BannerSize to an MNGAdSize and starts the
 * request, whose result arrives later through the banner listener. A successful load stores the
 * returned view, which getBannerView hands out, and unloadInternal releases the factory and drops
 * the view.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.BluestackHelper;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

@SuppressWarnings({"SpellCheckingInspection", "RedundantSuppression", "RedundantThrows", "NullableProblems", "ConstantConditions"})
public class BluestackBanner extends BannerAd {

    // Null until bannerDidLoad supplies the view, and reset to null by unloadInternal.
    public View bannerView;
    public CustomSize customSize;
    public SolteBexFactory bluestackBannerAdsFactory;

    private MNGBannerListener createMngBannerListener() {
        return new MNGBannerListener() {

            @Override
            public void bannerDidLoad(View view, int height) {
                // Stored before notifying, so a listener reacting to the load can already fetch
                // the view through getBannerView.
                bannerView = view;
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void bannerDidFail(Exception e) {
                notifyListenerThatAdFailedToLoad(e.getLocalizedMessage());
            }

            @Override
            public void bannerResize(MNGFrame mngFrame) {
            }
        };
    }

    private MNGClickListener createMngClickListener() {
        return new MNGClickListener() {
            @Override
            public void onAdClicked() {
                // A click pauses for the ad before the click itself is reported.
                notifyListenerPauseForAd();
                notifyListenerThatAdWasClicked();
            }
        };
    }

    @Override
    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(activity, adId, size, targetingInformation);
        try {
            // Expects "appId:adUnitId". split drops trailing empty parts, so "abc:" yields one
            // part and fails below, while parts past the second, as in "a:b:c", are ignored.
            String[] adIdParts = adId.split(":");
            if (adIdParts.length < 2) {
                if (Logger.isLoggable(Log.WARN)) {
                }
                notifyListenerThatAdFailedToLoad("AdId does not have two required parts");
                return false;
            }

            String appId = adIdParts[0];
            String adUnitId = adIdParts[1];
            BluestackHelper.initialize(activity, appId);
            // For app id "abc" and ad unit "123" the placement id is "/abc/123".
            String placementId = String.format("/%s/%s", appId, adUnitId);

            // A new factory is made on each load and replaces any previous one in the field.
            bluestackBannerAdsFactory = new SolteBexFactory(activity);
            bluestackBannerAdsFactory.setPlacementId(placementId);
            bluestackBannerAdsFactory.setBannerListener(createMngBannerListener());
            bluestackBannerAdsFactory.setClickListener(createMngClickListener());

            MNGPreference preference = BluestackHelper.createMngPreference(activity, targetingInformation);
            // Only these five sizes map to an SDK size; any other reports a failure and returns
            // false without loading.
            if (size == BannerSize.Banner320x53) {
                bluestackBannerAdsFactory.loadBanner(MNGAdSize.MNG_BANNER, preference);
            } else if (size == BannerSize.Banner300x250) {
                bluestackBannerAdsFactory.loadBanner(MNGAdSize.MNG_MEDIUM_RECTANGLE, preference);
            } else if (size == BannerSize.Banner320x100) {
                bluestackBannerAdsFactory.loadBanner(MNGAdSize.MNG_LARGE_BANNER, preference);
            } else if (size == BannerSize.Banner468x60) {
                bluestackBannerAdsFactory.loadBanner(MNGAdSize.MNG_FULL_BANNER, preference);
            } else if (size == BannerSize.Banner768x90) {
                bluestackBannerAdsFactory.loadBanner(MNGAdSize.MNG_LEADERBOARD, preference);
            } else {
                notifyListenerThatAdFailedToLoad("unsupported size");
                return false;
            }
            return true;
        } catch (Exception exception) {
            notifyListenerThatAdFailedToLoad(exception.getMessage());
            return false;
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public CustomSize getCustomSize() {
        return customSize;
    }

    @Override
    public void unloadInternal() {
        // Guarded because unload can run when no load created a factory; the view is cleared
        // either way.
        if (bluestackBannerAdsFactory != null) {
            bluestackBannerAdsFactory.releaseMemory();
            bluestackBannerAdsFactory = null;
        }
        bannerView = null;
    }
}
