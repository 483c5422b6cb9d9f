package tv.melsadex.sdk.android.infeed

import tv.melsadex.sdk.android.AdFailedReason

/**
 * Hears an [AdPlacement]'s ads, on the main thread.
 */
interface AdPlacementListener {
    fun onAdLoaded(nativeAd: NativeAd)

    fun onAdFailed(reason: AdFailedReason)

    fun onAdClicked()

    fun onAdImpression()
}
