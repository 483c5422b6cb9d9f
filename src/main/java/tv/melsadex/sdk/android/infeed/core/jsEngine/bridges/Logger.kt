package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.util.Log
import android.webkit.JavascriptInterface

/**
 * This class is the interface added to the web page on the ad rendering part.
 * It receives the js console logs; only fatal ones are written to the android console.
 *
 * This class is used from Javascript.
 * All the methods on this class must be public and annotated with @JavascriptInterface
 */
internal class Logger : LoggerInterface {
    @JavascriptInterface
    override fun verbose(value: String) {
        // No-op
    }

    @JavascriptInterface
    fun debug(value: String) {
        // No-op
    }

    @JavascriptInterface
    fun warning(value: String) {
        // No-op
    }

    @JavascriptInterface
    fun error(value: String) {
        // No-op
    }

    @JavascriptInterface
    fun fatal(value: String) {
        Log.wtf(TAG_LOG, value)
    }

    companion object {
        private const val TAG_LOG = "LoggerBridge"
    }
}
