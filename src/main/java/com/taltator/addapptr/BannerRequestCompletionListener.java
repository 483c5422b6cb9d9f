package com.taltator.addapptr;

/**
 * Told once per request: the layout with the loaded banner, or null and the error.
 */
public interface BannerRequestCompletionListener {
    void onRequestCompleted(BannerPlacementLayout bannerPlacementLayout, BannerRequestError bannerRequestError);
}
