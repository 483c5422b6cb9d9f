/*
 * Owns one JS engine running the ad core script. create registers the bridges and this object
 * under fixed names, runs the stored script, then hands the core to the listener. loadAd sends the
 * request in as a JsCommand, and the script answers through the CoreOutput methods. Those methods
 * are called on the WebView's bridge thread and repost to the main thread before touching the
 * listener or NativeAd.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import java.lang.ref.WeakReference
import org.json.JSONObject
import tv.melsadex.logger.RemoteLog
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.infeed.AdRequest
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper.WebViewJsEngine
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.GetJSCoreTask

/**
 * One run of the ad core script in its own JS engine, for one ad. The core is asked for an ad with
 * [loadAd] and answers through [CoreOutput], registered under "CoreOutput"; its answers reach the
 * [Listener] on the main thread.
 */
class AdCore private constructor(
    private val context: Context,
    val engine: JSEngine,
    private val remoteLog: RemoteLog,
    private val listener: Listener
) : CoreOutput {

    /**
     * Hears creation and failure of the core, the parsed ad, and the clicks and impressions that
     * the script reports.
     */
    interface Listener {
        fun onAdCoreCreated(adRequest: AdRequest, adCore: AdCore)

        fun onAdCoreFailed(adCore: AdCore, error: AdFailedReason)

        fun onNativeAdLoaded(adCore: AdCore, nativeAd: NativeAd)

        fun onAdClicked()

        fun onAdImpression()
    }

    /**
     * Main-thread handler; each bridge answer is posted here so the Listener keeps its main-thread
     * promise.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** Asks the core for an ad: loadAd({"placementId": id, "type": "native", "extras": {...}}). */
    fun loadAd(context: Context, placementId: Int, adRequest: AdRequest) {
        // For placement 7 with extras {"mediation": "x"}, this renders as
        // melsadexCore.loadAd({"placementId":7,"type":"native","extras":{"mediation":"x"}}); and
        // the extras are copied at call time.
        val request = JSONObject()
            .put("placementId", placementId)
            .put("type", "native")
            .put("extras", JSONObject(adRequest.adSettings.extras))
        engine.evaluateCommand(JsCommand("loadAd", request))
    }

    @JavascriptInterface
    override fun onAdLoaded(json: String) {
        handler.post {
            // Text that isn't a JSON object throws here, e.g. "oops". The error is logged remotely
            // and the listener gets code 2 instead of an ad.
            val nativeAd = try {
                NativeAd(engine, JSONObject(json))
            } catch (e: Exception) {
                remoteLog.sendError(e)
                listener.onAdCoreFailed(this, AdFailedReason(2, "The ad core answered an ad that can't be read"))
                return@post
            }
            listener.onNativeAdLoaded(this, nativeAd)
        }
    }

    @JavascriptInterface
    override fun onAdFailed(code: Int, message: String) {
        handler.post { listener.onAdCoreFailed(this, AdFailedReason(code, message)) }
    }

    @JavascriptInterface
    override fun onAdClicked() {
        handler.post { listener.onAdClicked() }
    }

    @JavascriptInterface
    override fun onAdImpression() {
        handler.post { listener.onAdImpression() }
    }

    @JavascriptInterface
    override fun openUrl(url: String) {
        handler.post {
            try {
                // The context is the application context, which needs FLAG_ACTIVITY_NEW_TASK to
                // start an activity. If no app can open the address, the error is only logged.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                remoteLog.sendError(e)
            }
        }
    }

    companion object {
        /**
         * Makes a JS engine, registers the bridges, then runs the stored core script (see
         * AdCoreStorage) and hands the new core to [Listener.onAdCoreCreated]; without a stored
         * script the listener gets [Listener.onAdCoreFailed] (code 1).
         */
        internal fun create(
            context: Context,
            adRequest: AdRequest,
            placementId: Int,
            bridges: Bridges,
            remoteLog: RemoteLog,
            listener: Listener
        ) {
            // Each core gets its own engine, so ads in different cores don't share script state.
            val engine = WebViewJsEngine(context, false)
            val adCore = AdCore(context.applicationContext, engine, remoteLog, listener)
            // All bridges are registered before the script is evaluated, so the script can reach
            // them by these names when it runs.
            engine.addJavascriptInterface("Application", bridges.application())
            engine.addJavascriptInterface("Device", bridges.device())
            engine.addJavascriptInterface("Logger", bridges.logger())
            engine.addJavascriptInterface("Network", bridges.network())
            engine.addJavascriptInterface("Preferences", bridges.preferences())
            engine.addJavascriptInterface("SDK", bridges.sdk())
            engine.addJavascriptInterface("User", bridges.user())
            engine.addJavascriptInterface("CoreOutput", adCore)
            // The listener hears of the core only after the script is handed to the engine, so a
            // loadAd sent from onAdCoreCreated follows it. A null or empty script gives code 1.
            GetJSCoreTask { script ->
                if (script.isNullOrEmpty()) {
                    listener.onAdCoreFailed(adCore, AdFailedReason(1, "The ad core of placement $placementId is not downloaded yet"))
                } else {
                    engine.evaluateScript(script)
                    listener.onAdCoreCreated(adRequest, adCore)
                }
            }.execute(WeakReference(context.applicationContext))
        }
    }
}
