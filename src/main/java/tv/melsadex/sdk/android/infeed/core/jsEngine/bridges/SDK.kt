package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.webkit.JavascriptInterface

/**
 * This class is the interface added to the web page on the ad rendering part.
 * It gives the ad rendering engine the SDK's version and the mediator's name ("" without one).
 */
internal class SDK(private val mediator: String) : SDKInterface {

    @JavascriptInterface
    override fun version(): String {
        return VERSION
    }

    @JavascriptInterface
    override fun mediator(): String {
        return mediator
    }

    companion object {
        const val VERSION = "1.0.3"
    }
}
