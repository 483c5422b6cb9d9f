/*
 * Adapts the SolteBex native ad SDK to the NativeAd base class. load splits the ad id into an app
 * part and a placement part, and initializes the SDK once per process through BluestackHelper. It
 * then builds a factory for "/appId/placementId" and starts an asynchronous native request with
 * targeting preferences. The listener made here copies the loaded object's texts into assets,
 * builds the branding logo view, stores the object and reports success, and only then does isReady
 * turn true. attachToLayout uses the stored object, so it belongs after a successful load, and
 * unloadInternal releases both factory and object.
 */
package com.taltator.addapptr.ad.nativeads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.NativeAd;
import com.taltator.addapptr.ad.networkhelpers.BluestackHelper;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;
import com.soltebex.SolteBexFactory;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

public class BluestackNativeAd extends NativeAd {

    /**
     * A new factory is created on each load, and unloadInternal releases and clears it.
     */
    public SolteBexFactory solteBexNativeAdsFactory;
    /**
     * Set only by the load callback, so a non-null value is what isReady reports as ready.
     */
    public MNGNativeObject mngNativeObject;
    /**
     * Built from the SDK badge bitmap when the ad loads, and null before that and after unload.
     */
    public ImageView brandingLogo;

    @Override
    public View getBrandingLogo() {
        return brandingLogo;
    }

    @Override
    public boolean load(Activity activity, String adId, BannerSize bannerSize, TargetingInformation targetingInformation) {
        super.load(activity, adId, bannerSize, targetingInformation);
        // Expected format: appId:placementId
        String[] tokens = adId.split(":");
        final String appId, placementId;
        // Example: "123" gives one token, so the failure is reported and false returned before the
        // SDK is touched; "a:b:c" passes, and only "a" and "b" are used.
        if (tokens.length < 2) {
            Logger.isLoggable(Log.WARN);
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts");
            return false;
        }

        appId = tokens[0];
        placementId = tokens[1];

        // Any exception here, including an app id mismatch thrown by BluestackHelper.initialize,
        // becomes a load failure. Returning true means only that the request started, and the ad
        // itself arrives through the listener.
        try {
            BluestackHelper.initialize(activity, appId);
            // Example: appId "123" and placementId "456" give "/123/456".
            String placementPath = String.format("/%s/%s", appId, placementId);
            solteBexNativeAdsFactory = new SolteBexFactory(activity);
            solteBexNativeAdsFactory.setPlacementId(placementPath);
            // Listeners are attached before loadNative so the request's callbacks reach this
            // instance.
            solteBexNativeAdsFactory.setNativeListener(createMngNativeListener());
            solteBexNativeAdsFactory.setClickListener(createMngClickListener());
            // May be null when there is neither a location nor targeting information.
            MNGPreference mngPreference = BluestackHelper.createMngPreference(activity, targetingInformation);
            solteBexNativeAdsFactory.loadNative(mngPreference);
        } catch (Exception error) {
            notifyListenerThatAdFailedToLoad(error.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void unloadInternal() {
        super.unloadInternal();
        // The null checks let unload run before any load or more than once.
        if (solteBexNativeAdsFactory != null) {
            solteBexNativeAdsFactory.releaseMemory();
            solteBexNativeAdsFactory = null;
        }
        if (mngNativeObject != null) {
            mngNativeObject.destroy();
            mngNativeObject = null;
        }
        brandingLogo = null;
    }

    @Override
    public boolean isExpired() {
        // Never reports expiry, so the ad lives until it is unloaded.
        return false;
    }

    @Override
    public boolean isReady() {
        return mngNativeObject != null;
    }

    @Override
    public void attachToLayout(ViewGroup nativeAdContainerView, View mediaView, View iconView, View callToActionView) {
        super.attachToLayout(nativeAdContainerView, mediaView, iconView, callToActionView);
        // Views are registered only when the container is the SDK container, the media view is a
        // ViewGroup and the icon is an ImageView. mngNativeObject is used without a null check, so
        // this must run once isReady is true.
        if (nativeAdContainerView instanceof MAdvertiseNativeContainer &&
            mediaView instanceof ViewGroup &&
            iconView instanceof ImageView) {
            mngNativeObject.registerViewForInteraction((MAdvertiseNativeContainer) nativeAdContainerView,
                    (ViewGroup) mediaView,
                    (ImageView) iconView,
                    callToActionView);
        } else {
            Logger.isLoggable(Log.ERROR);
        }
    }

    private MNGNativeListener createMngNativeListener() {
        return new MNGNativeListener() {

            @Override
            public void nativeObjectDidLoad(MNGNativeObject mngNativeObject) {
                setAsset("headline", mngNativeObject.getTitle());
                setAsset("description", mngNativeObject.getBody());
                setAsset("cta", mngNativeObject.getCallToAction());
                setAsset("advertiser", mngNativeObject.getSocialContext());

                // getActivity comes from the base class, filled in by super.load.
                brandingLogo = new ImageView(getActivity());
                brandingLogo.setImageBitmap(mngNativeObject.getBadge());

                // Qualified because the parameter shadows the field. It is stored last, so isReady
                // turns true just before listeners hear of the load.
                BluestackNativeAd.this.mngNativeObject = mngNativeObject;
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void nativeObjectDidFail(Exception error) {
                notifyListenerThatAdFailedToLoad(error.getLocalizedMessage());
            }
        };
    }

    private MNGClickListener createMngClickListener() {
        return new MNGClickListener() {

            @Override
            public void onAdClicked() {
                // The pause notice is sent before the click notice.
                notifyListenerPauseForAd();
                notifyListenerThatAdWasClicked();
            }
        };
    }
}
