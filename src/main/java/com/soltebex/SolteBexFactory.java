/*
 * Requests ads for one placement and turns the responses into what the app's listeners get: a
 * sized banner view, a stored interstitial that is shown once through BaseAdActivity, or a native
 * object whose badge is downloaded first. newRequest builds each request made here and in
 * MAdvertiseRewardedVideo from the placement, the device identifier and the optional preference.
 * The placement and listeners are set before loading, and a result whose listener is missing when
 * it arrives is not reported. releaseMemory frees the banner controller, the native ad and the
 * interstitial receiver and clears every listener.
 */
package com.soltebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.sdk.appsfire.downloader.ImageDownloader;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.MNGPerfNativeAd;
import com.soltebex.sdk.perf.base.BaseAdActivity;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.DeviceInfo;
import com.soltebex.sdk.perf.view.AdViewController;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGPreference;

/**
 * Loads the ads of one placement: banners, interstitials (shown in MNGInterstitialAdActivity) and
 * native ads, and tells their listeners. The SDK is initialized once with the app's id first.
 */
public class SolteBexFactory implements MNGAd {

    public static String appId;
    public static boolean initialized;

    /**
     * Only stores the app id and sets the flag that isInitialized returns.
     */
    public static void initialize(Context context, String appId) {
        SolteBexFactory.appId = appId;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** A request of the format for the placement, with the preference's targeting. */
    public static MNGRequestBuilder newRequest(Context context, String placementId, String format, MNGPreference preference) {
        // The placement goes in as the builder's id, together with the device's identifier; the
        // format selects the kind of ad requested.
        MNGRequestBuilder request = new MNGRequestBuilder(context, placementId, new DeviceInfo(context).getIdentifier());
        request.setFormat(format);
        if (preference != null) {
            if (preference.keyword != null) {
                request.setKeyword(preference.keyword);
            }
            // Latitude, longitude and the consent flag are added only when a location is given.
            // content_url is put whenever a preference exists, even when its address is null.
            if (preference.location != null) {
                request.setLatitude(preference.location.getLatitude());
                request.setLongitude(preference.location.getLongitude());
                request.extraParameters.put("consent", String.valueOf(preference.consentFlag));
            }
            request.extraParameters.put("content_url", preference.contentUrl);
        }
        // Both are called only after the targeting above has filled extraParameters.
        request.addCommonParameters();
        request.addExtraParameters();
        return request;
    }

    public Context mContext;
    public String mPlacementId;
    public MNGBannerListener mBannerListener;
    public MNGInterstitialListener mInterstitialListener;
    public MNGNativeListener mNativeListener;
    public MNGClickListener mClickListener;

    /**
     * State of the current ads: the banner's controller, an interstitial response waiting to be
     * shown, the receiver of the interstitial on screen, and the native ad being loaded;
     * releaseMemory frees each of them.
     */
    public AdViewController mBannerController;
    public MNGRequestAdResponse mInterstitialResponse;
    public BroadcastReceiver mInterstitialReceiver;
    public MNGPerfNativeAd mNativeAd;

    public SolteBexFactory(Context context) {
        mContext = context;
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerListener(MNGBannerListener listener) {
        mBannerListener = listener;
    }

    public void setInterstitialListener(MNGInterstitialListener listener) {
        mInterstitialListener = listener;
    }

    public void setNativeListener(MNGNativeListener listener) {
        mNativeListener = listener;
    }

    public void setClickListener(MNGClickListener listener) {
        mClickListener = listener;
    }

    // Banners

    public void loadBanner(final MNGAdSize size, MNGPreference preference) {
        MNGRequestBuilder request = newRequest(mContext, mPlacementId, "android_app_banner", preference);
        // The size is sent in density-independent units, e.g. a 320 by 50 size is sent as 320x50.
        request.parameters.put("size", size.getWidth() + "x" + size.getHeight());
        request.execute(new MNGRequestBuilder.Listener() {
            @Override
            public void onSuccess(MNGRequestAdResponse response) {
                if (mBannerListener == null) {
                    return;
                }
                // The controller gets mAdListener, the same listener that the native ad reports
                // to.
                mBannerController = new AdViewController(mContext, SolteBexFactory.this, response, mAdListener, null, null);
                View view = mBannerController.createAdView();
                // Worked example: a size of 320 by 50 at a density of 2.0 lays the view out at 640
                // by 100 pixels, and the listener gets a height of 100.
                float density = mContext.getResources().getDisplayMetrics().density;
                int height = Math.round(size.getHeight() * density);
                view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.getWidth() * density), height));
                mBannerListener.bannerDidLoad(view, height);
            }

            @Override
            public void onFailure(Exception error) {
                if (mBannerListener != null) {
                    mBannerListener.bannerDidFail(error);
                }
            }
        });
    }

    // Interstitials

    public void loadInterstitial(MNGPreference preference, final boolean autoDisplay) {
        newRequest(mContext, mPlacementId, "android_app_interstitial", preference).execute(new MNGRequestBuilder.Listener() {
            @Override
            public void onSuccess(MNGRequestAdResponse response) {
                if (mInterstitialListener == null) {
                    return;
                }
                // The response is kept only when a listener is set; with autoDisplay, the ad is
                // shown straight after the listener hears of the load.
                mInterstitialResponse = response;
                mInterstitialListener.interstitialDidLoad();
                if (autoDisplay) {
                    displayInterstitial();
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (mInterstitialListener != null) {
                    mInterstitialListener.interstitialDidFail(error);
                }
            }
        });
    }

    public boolean isInterstitialReady() {
        return mInterstitialResponse != null;
    }

    /** Shows the loaded interstitial once; false when none is loaded. */
    public boolean displayInterstitial() {
        if (mInterstitialResponse == null) {
            return false;
        }
        // A click in the interstitial goes to the click listener and its dismissal to the
        // interstitial listener; other actions are ignored.
        mInterstitialReceiver = BaseAdActivity.show(mContext, MNGInterstitialAdActivity.class, mInterstitialResponse, action -> {
            if (BaseAdActivity.ACTION_CLICK.equals(action) && mClickListener != null) {
                mClickListener.onAdClicked();
            } else if (BaseAdActivity.ACTION_DISMISS.equals(action) && mInterstitialListener != null) {
                mInterstitialListener.interstitialDisappear();
            }
        });
        // Clearing the response makes the interstitial show only once; the receiver stays stored
        // so releaseMemory can unregister it.
        mInterstitialResponse = null;
        return true;
    }

    // Native ads

    public void loadNative(MNGPreference preference) {
        // A new native ad is made on each call; only the keyword and location are taken from the
        // preference.
        mNativeAd = new MNGPerfNativeAd(mContext, mPlacementId);
        if (preference != null) {
            mNativeAd.mKeyWord = preference.keyword;
            mNativeAd.mLocation = preference.location;
        }
        mNativeAd.setListener(mAdListener);
        mNativeAd.loadAd();
    }

    public void releaseMemory() {
        if (mBannerController != null) {
            mBannerController.release();
            mBannerController = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mInterstitialReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mInterstitialReceiver);
            mInterstitialReceiver = null;
        }
        mInterstitialResponse = null;
        mBannerListener = null;
        mInterstitialListener = null;
        mNativeListener = null;
        mClickListener = null;
    }

    // What the native ad and the banner's view report
    private final MNGAdListener mAdListener = new MNGAdListener() {
        // Reports a loaded native ad, after downloading its badge when it has one; if the badge
        // download fails, the ad is still reported, only without a badge.
        @Override
        public void onAdLoaded(MNGAd ad) {
            final MNGNativeObject nativeObject = new MNGNativeObject(mContext, (MNGNativeAd) ad);
            if (nativeObject.response.badgeUrl == null) {
                nativeObjectLoaded(nativeObject);
                return;
            }
            ImageDownloader.getInstance().download(mContext, nativeObject.response.badgeUrl, new ImageDownloader.Listener() {
                @Override
                public void onFailure(Exception error) {
                    nativeObjectLoaded(nativeObject);
                }

                @Override
                public void onSuccess(String path) {
                    nativeObject.badge = BitmapFactory.decodeFile(path);
                    nativeObjectLoaded(nativeObject);
                }
            });
        }

        @Override
        public void onError(MNGAd ad, Exception exception) {
            if (mNativeListener != null) {
                mNativeListener.nativeObjectDidFail(exception);
            }
        }

        @Override
        public void onAdClicked(MNGAd ad) {
            if (mClickListener != null) {
                mClickListener.onAdClicked();
            }
        }

        @Override
        public void notfiyAdCompleted(MNGAd ad) {
        }
    };

    /**
     * The listener is checked at report time, so a listener cleared by releaseMemory during the
     * badge download hears nothing.
     */
    private void nativeObjectLoaded(MNGNativeObject nativeObject) {
        if (mNativeListener != null) {
            mNativeListener.nativeObjectDidLoad(nativeObject);
        }
    }
}
