package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * The ad core's answers, called from the script (on the WebView's bridge thread).
 */
interface CoreOutput {
    /** The ad, as a JSON object of assets (see NativeAd). */
    fun onAdLoaded(json: String)

    fun onAdFailed(code: Int, message: String)

    fun onAdClicked()

    fun onAdImpression()

    /** Opens an address of the ad (its landing page, its AdChoices page) outside the app. */
    fun openUrl(url: String)
}
