package com.taltator.addapptr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltator.addapptr.ad.BannerAd;

/**
 * The layout a BannerPlacement hands over for a filled request: it holds the network's banner
 * view, and destroy releases the banner.
 */
public class BannerPlacementLayout extends FrameLayout {

    public BannerAd bannerAd;

    public BannerPlacementLayout(Context context, BannerAd bannerAd) {
        super(context);
        this.bannerAd = bannerAd;
        // The banner keeps the size its network gave it.
        View bannerView = bannerAd.getBannerView();
        ViewGroup.LayoutParams size = bannerView.getLayoutParams();
        addView(bannerView, size != null ? new FrameLayout.LayoutParams(size.width, size.height)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void destroy() {
        removeAllViews();
        if (bannerAd != null) {
            bannerAd.unloadInternal();
            bannerAd = null;
        }
    }
}
