/*
 * Wraps a loaded native ad for the app's layout. The text getters read the ad's response, which is
 * taken once in the constructor, and the badge is set from outside once it has downloaded.
 * registerViewForInteraction wires one click handler to all the given views and starts the
 * downloads for the icon and the main image, which reach their views later. destroy passes on to
 * the ad.
 */
package com.soltebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.sdk.appsfire.downloader.ImageDownloader;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.view.AdViewController;
import com.soltebex.views.MAdvertiseNativeContainer;

/**
 * A loaded native ad as the app lays it out: its texts and badge, and the views it makes clickable
 * and fills with its icon and main image.
 */
public class MNGNativeObject {

    public Context context;
    public MNGNativeAd nativeAd;
    public MNGRequestAdResponse response;
    public Bitmap badge;

    public MNGNativeObject(Context context, MNGNativeAd nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
        // The ad has to be loaded before this object is made, since every getter reads this
        // response.
        this.response = nativeAd.getAdResponse();
    }

    public String getTitle() {
        return response.title;
    }

    public String getBody() {
        return response.body;
    }

    public String getCallToAction() {
        return response.callToAction;
    }

    public String getSocialContext() {
        return response.socialContext;
    }

    public Bitmap getBadge() {
        return badge;
    }

    /** Makes the container and its views open the ad on a click, and puts the icon and main image in. */
    public void registerViewForInteraction(MAdvertiseNativeContainer container, ViewGroup mediaView, ImageView iconView, View callToActionView) {
        // One handler serves all the views: it opens the ad's click address and then reports the
        // click through the ad, which tells its listener.
        View.OnClickListener click = view -> {
            AdViewController.openUrl(context, response.clickUrl);
            nativeAd.notifyAdClicked();
        };
        container.setOnClickListener(click);
        mediaView.setOnClickListener(click);
        iconView.setOnClickListener(click);
        if (callToActionView != null) {
            callToActionView.setOnClickListener(click);
        }

        ImageView mainImage = new ImageView(context);
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Earlier children of the media view are removed, so repeated calls leave a single main
        // image filling it.
        mediaView.removeAllViews();
        mediaView.addView(mainImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the first icon address is used; with none, the icon view keeps what it showed.
        if (response.iconUrls != null && response.iconUrls.length > 0) {
            loadImage(iconView, response.iconUrls[0]);
        }
        loadImage(mainImage, response.imageUrl);
    }

    private void loadImage(final ImageView view, String url) {
        if (url == null) {
            return;
        }
        ImageDownloader.getInstance().download(context, url, new ImageDownloader.Listener() {
            // A failed download leaves the view as it was; the downloader calls its listener on
            // the main thread, so setting the bitmap here is allowed.
            @Override
            public void onFailure(Exception error) {
            }

            @Override
            public void onSuccess(String path) {
                view.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        });
    }

    public void destroy() {
        nativeAd.destroy();
    }
}
