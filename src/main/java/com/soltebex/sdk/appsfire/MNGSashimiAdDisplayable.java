/*
 * Loads a native ad whose main image and first icon must both be downloaded before the load counts
 * as done. loadAd releases the previous media loader and view, clears the per-load flags and
 * delegates to the parent. onMetadataLoaded checks the response for both assets and starts the two
 * downloads. Each success sets its flag and calls notifyIfReady, and each failure goes through
 * failLoad. The view and media-loader factories release whatever they held before creating a
 * replacement, so the object holds at most one of each.
 */
package com.soltebex.sdk.appsfire;

import android.content.Context;

import com.soltebex.sdk.appsfire.downloader.ImageDownloader;
import com.soltebex.sdk.appsfire.template.SashimiTemplate;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.MNGAdSize;

public class MNGSashimiAdDisplayable extends MNGNativeAd {

    // Context and loading switch
    public Context context;
    /**
     * When true, loadAd returns at once, leaving the previous loader, view, flags and downloaded
     * paths untouched.
     */
    public boolean loadDisabled;

    // Loaded assets URLs
    public String mainImageUrl;
    public boolean mainImageReady;
    public String iconImageUrl;
    public boolean iconReady;
    /**
     * Set by the first download failure of a load so a second failure is not reported; loadAd
     * clears it.
     */
    public boolean loadFailed;

    // Media loader
    public MediaLoader mediaLoader;

    // Views factory
    public SashimiView displayableView;

    // Initialization
    public MNGSashimiAdDisplayable(Context context, String publisherId) {
        super(context, publisherId);
        this.context = context;
    }

    // Ad displayable life cycle

    @Override
    public void loadAd() {
        if (isLoadDisabled()) {
            return;
        }
        // The previous loader and view are released before a new request, so neither carries over
        // into the next load.
        if (mediaLoader != null) {
            mediaLoader.release();
        }
        if (displayableView != null) {
            displayableView.release();
        }
        // A new load waits for both of its own images and may fail once again.
        mainImageReady = false;
        iconReady = false;
        loadFailed = false;
        super.loadAd();
    }

    @Override
    public void destroy() {
        if (mediaLoader != null) {
            mediaLoader.release();
        }
        if (displayableView != null) {
            displayableView.release();
        }
        super.destroy();
    }

    // Media loading

    @Override
    public void onMetadataLoaded() {

        // once metadata is processed, check for images
        MNGRequestAdResponse responseAd = getAdResponse();
        // Both assets are mandatory: a non-empty main image URL and at least one icon URL, of
        // which only the first is downloaded.
        if ((responseAd.getImageUrl() == null) || (responseAd.getImageUrl().length() == 0) || (responseAd.getIconUrls() == null) || (responseAd.getIconUrls().length == 0)) {
            notifyLoadAdFailed(new Exception("Missing image asset."));
            return;
        }

        // start downloading the icon
        ImageDownloader.getInstance().download(context, responseAd.getIconUrls()[0], new ImageDownloader.Listener() {
            @Override
            public void onFailure(Exception error) {
                failLoad(error.getMessage());
            }

            @Override
            public void onSuccess(String path) {
                // Stores the path handed back by the downloader, not the remote URL from the
                // response.
                iconImageUrl = path;
                iconReady = true;
                notifyIfReady();
            }
        });

        // start downloading the main image
        ImageDownloader.getInstance().download(context, responseAd.getImageUrl(), new ImageDownloader.Listener() {
            @Override
            public void onFailure(Exception error) {
                failLoad(error.getMessage());
            }

            @Override
            public void onSuccess(String path) {
                mainImageUrl = path;
                mainImageReady = true;
                notifyIfReady();
            }
        });
    }

    // reports the first failure of a load only
    private void failLoad(String message) {
        // Example: the icon fails and then the main image fails; the first call reports, and the
        // second finds loadFailed true and does nothing. If instead the main image succeeds after
        // the icon failed, notifyIfReady still waits because iconReady stays false.
        if (!loadFailed) {
            loadFailed = true;
            notifyLoadAdFailed(new Exception(message));
        }
    }

    // notifies the load once both images are downloaded
    private void notifyIfReady() {
        // Example: the icon finishes first, but mainImageReady is false, so nothing happens; when
        // the main image finishes, both are true, they are cleared and notifyAdLoaded fires once.
        if (mainImageReady && iconReady) {
            mainImageReady = false;
            iconReady = false;
            notifyAdLoaded();
        }
    }

    // Views factory

    public SashimiView createExtendedView(MNGAdSize adSize) {
        // The field and the returned object are the same view, and any earlier view is released
        // first.
        if (displayableView != null) {
            displayableView.release();
        }
        displayableView = new SashimiView(context, this, adSize, SashimiTemplate.Style.Extended);
        return displayableView;
    }

    public SashimiView createMinimalView(MNGAdSize adSize) {
        if (displayableView != null) {
            displayableView.release();
        }
        displayableView = new SashimiView(context, this, adSize, SashimiTemplate.Style.Minimal);
        return displayableView;
    }

    // The media loader

    public MediaLoader newMediaLoader() {
        // Like the view factories, this releases any earlier loader before storing and returning
        // the new one.
        if (mediaLoader != null) {
            mediaLoader.release();
        }
        mediaLoader = new MediaLoader(context, this);
        return mediaLoader;
    }

    // Getters

    public String getMainImageUrl() {
        // Null until the main image download of some load succeeds.
        return mainImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    // Switches

    public void setLoadDisabled(boolean loadDisabled) {
        this.loadDisabled = loadDisabled;
    }

    public boolean isLoadDisabled() {
        return loadDisabled;
    }
}
