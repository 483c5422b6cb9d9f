package tv.melsadex.sdk.android.infeed

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import java.util.WeakHashMap
import org.json.JSONObject
import tv.melsadex.sdk.android.R
import tv.melsadex.sdk.android.infeed.core.jsEngine.JSEngine
import tv.melsadex.sdk.android.infeed.core.jsEngine.JsCommand
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset

/**
 * A native ad from the ad core: its assets, read from the core's JSON answer (an object with
 * title, body, advertiser, callToAction, price, mainImage, icon, starRating and adChoices, each a
 * [NativeAsset] or missing), and the views it is shown in. A tap on a registered view is sent to the
 * core as click(assetId), null for the container, and the container's visible share in percent as
 * visibilityChange(percent); the core answers with clicks and impressions.
 */
class NativeAd internal constructor(private val engine: JSEngine, json: JSONObject) {

    val title: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("title"))
    val body: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("body"))
    val advertiser: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("advertiser"))
    val callToAction: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("callToAction"))
    val price: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("price"))
    val mainImage: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("mainImage"))
    val icon: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("icon"))
    val starRating: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("starRating"))
    val adChoices: NativeAsset? = NativeAsset.fromJson(json.optJSONObject("adChoices"))

    private var lastVisibility = -1

    fun registerAssetView(view: View, asset: NativeAsset) {
        view.setOnClickListener { engine.evaluateCommand(JsCommand("click", asset.id)) }
    }

    /**
     * Taps on the container reach the core, and so does its visible share while this ad is the one
     * it shows.
     */
    fun registerContainerView(view: View) {
        containers[view] = this
        view.setOnClickListener { engine.evaluateCommand(JsCommand("click", null)) }
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (containers[view] !== this@NativeAd) {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    reportVisibility(view)
                }
                return true
            }
        })
    }

    /** The AdChoices icon; the views bind it to the [adChoices] asset. */
    fun createAdChoicesView(context: Context): View {
        return ImageView(context).apply {
            id = R.id.melsadex_native_ad_choices
            setImageResource(R.drawable.melsadex_ad_choices)
            contentDescription = context.getString(R.string.melsadex_ad_choices)
        }
    }

    private fun reportVisibility(view: View) {
        val rect = Rect()
        val area = view.width * view.height
        val percent = if (area > 0 && view.isShown && view.getGlobalVisibleRect(rect)) {
            rect.width() * rect.height() * 100 / area
        } else {
            0
        }
        if (percent != lastVisibility) {
            lastVisibility = percent
            engine.evaluateCommand(JsCommand("visibilityChange", percent))
        }
    }

    private companion object {
        /** The ad each container shows now. */
        val containers = WeakHashMap<View, NativeAd>()
    }
}
