/*
 * Base FrameLayout that asks AdManager for a banner placement and targeting information for a
 * category and position, requests one banner through the ad library, and reports the outcome to
 * subclass callbacks. loadAd resets state, does the lookups, and calls requestAd only when
 * shouldRequestAd finds no pending request and both lookups are non-null. The completion listener,
 * built in init by every constructor, wraps a returned layout in an AdBanner and calls
 * onBannerLoaded, or calls onAdFailed and logs the error. clearAd cancels a pending request and
 * destroys the current banner.
 */
package ch.dorvovex.common.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ch.dorvovex.common.AppConfig;
import ch.dorvovex.common.configuration.admeira.TargetingInformation;

import com.taltator.addapptr.BannerPlacement;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.BannerRequest;
import com.taltator.addapptr.BannerRequestCompletionListener;
import com.taltator.addapptr.BannerRequestError;
import com.yc.utils.common.Logger2;

public abstract class AATKitAdView extends FrameLayout {

    public static final String tag = AATKitAdView.class.getSimpleName();
    public AdBanner banner;
    public BannerPlacement bannerPlacement;
    public BannerRequestCompletionListener completionListener;
    public BannerRequest bannerRequest;
    public TargetingInformation targetingInformation;

    public AATKitAdView(Context context) {
        super(context);
        init(context);
    }

    public AATKitAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AATKitAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor runs this, so completionListener is set before any requestAd can pass it to
     * the placement.
     */
    public final void init(Context context) {
        completionListener = new BannerRequestCompletionListener() {

            @Override
            public void onRequestCompleted(BannerPlacementLayout bannerPlacementLayout, BannerRequestError bannerRequestError) {
                if (bannerPlacementLayout != null) {
                    banner = new AdBanner();
                    banner.setLayout(bannerPlacementLayout);
                    onBannerLoaded();
                    // With the request field null again, a later clearAd has no request to cancel
                    // and only destroys the banner.
                    bannerRequest = null;
                } else {
                    onAdFailed();
                    Logger2.error(AppConfig.DEBUG, tag, bannerRequestError.getMessage());
                }
            }
        };
    }

    public abstract void onAdAlreadyLoaded();

    public abstract void onAdFailed();

    public abstract void onBannerLoaded();

    public boolean shouldRequestAd() {
        // Guards requestAd, which dereferences both the targeting information and the placement
        // without checking them. A non-null bannerRequest means a request is still in flight, so
        // this returns false until it completes or clearAd runs.
        return bannerRequest == null && getTargetingInformation() != null && hasBannerPlacement();
    }

    public boolean hasBanner() {
        return banner != null;
    }

    public boolean hasBannerPlacement() {
        return bannerPlacement != null;
    }

    public void requestAd() {
        // Setting this field marks a request as pending, which keeps shouldRequestAd false for any
        // further calls.
        bannerRequest = new BannerRequest(null);
        bannerRequest.setTargetingInformation(getTargetingInformation().toMap());
        bannerPlacement.requestAd(bannerRequest, completionListener);
    }

    public AdBanner getBanner() {
        return banner;
    }

    public TargetingInformation getTargetingInformation() {
        return targetingInformation;
    }

    public void clearAd() {
        if (bannerRequest != null) {
            // Cancel through the placement before dropping the reference, while the request object
            // is still available.
            bannerPlacement.cancel(bannerRequest);
            bannerRequest = null;
        }

        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    /**
     * An existing banner is kept and only reported through onAdAlreadyLoaded. Otherwise state is
     * reset and looked up again for this category and position.
     */
    public void loadAd(String category, int position) {
        if (hasBanner()) {
            onAdAlreadyLoaded();
        } else {
            // Reached only when no banner exists, so this mainly cancels a request still pending
            // from an earlier call, which would otherwise keep shouldRequestAd false.
            clearAd();

            setTargetingInformation(AdManager.getInstance().getTargetingInformation(category, position));
            setBannerPlacement(AdManager.getInstance().getBannerPlacement(category, position));

            AdManager.getInstance().prepareAd(category, position);

            // Example: placement found but targeting null gives shouldRequestAd false and
            // hasBannerPlacement true, so the third branch applies.
            if (shouldRequestAd()) {
                String message = "Loading ad, page=" + category + ", position=" + position;
                requestAd();
            } else if (!hasBannerPlacement()) {
                String message = "Not loading ad, page=" + category + ", position=" + position + ": no banner placement found";
            } else if (getTargetingInformation() == null) {
                String message = "Not loading ad, page=" + category + ", position=" + position + ": no targeting information found";
            }
        }
    }

    public void setBannerPlacement(BannerPlacement bannerPlacement) {
        this.bannerPlacement = bannerPlacement;
    }

    public void setTargetingInformation(TargetingInformation targetingInformation) {
        this.targetingInformation = targetingInformation;
    }
}
