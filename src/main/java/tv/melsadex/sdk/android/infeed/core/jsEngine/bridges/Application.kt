package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.utils.DeviceAndContext

/**
 * This class is the interface added to the web page on the ad rendering part.
 * It gives the ad rendering engine some info about the app that displays the ad.
 */
internal class Application(context: Context) : ApplicationInterface {

    private val appContext: Context = context.applicationContext

    @JavascriptInterface
    fun build(): String {
        return DeviceAndContext.getAppBuild(appContext)
    }

    @JavascriptInterface
    override fun bundleId(): String {
        return DeviceAndContext.getAppId(appContext)
    }

    @JavascriptInterface
    override fun name(): String {
        return DeviceAndContext.getAppName(appContext)
    }

    @JavascriptInterface
    override fun version(): String {
        return DeviceAndContext.getAppVersion(appContext)
    }

    @JavascriptInterface
    fun canOpenUrl(url: String): Boolean {
        return true
    }
}
