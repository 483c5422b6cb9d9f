package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tv.melsadex.sdk.android.R
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.bindImage
import tv.melsadex.sdk.android.infeed.bindMedia
import tv.melsadex.sdk.android.infeed.bindText
import tv.melsadex.sdk.android.infeed.bindView

/**
 * Generic implementation of [NativeAdView] that automatically binds common native ad elements.
 *
 * This view looks for specific view IDs for standard ad assets (image, title, body, etc.)
 * and automatically binds the corresponding data from the [NativeAd] to them.
 *
 * @param context The context for this view.
 * @param attrs The attributes from XML layout inflation.
 * @param defStyleAttr The default style attribute.
 */
class MelsadexNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NativeAdView(context, attrs, defStyleAttr) {

    /**
     * The native ad instance to get properties from.
     * Setting this property updates the corresponding views defined by resource IDs.
     */
    override var nativeAd: NativeAd? = null
        set(value) {
            // Runs the parent setter, which registers this view with the ad and adds the AdChoices
            // icon.
            super.nativeAd = value
            // This override keeps its own backing field, and the nativeAd?. reads below go through
            // its getter. It must be set before them, or every asset would read as null.
            field = value
            // Each asset view is optional: a layout without that ID yields null and the binding is
            // skipped. A null ad binds nothing.
            field?.let { ad ->
                findViewById<TextView>(R.id.melsadex_native_title)?.bindText(
                    asset = nativeAd?.title,
                    nativeAd = ad
                )
                findViewById<MediaView>(R.id.melsadex_native_media)?.bindMedia(
                    asset = nativeAd?.mainImage,
                    nativeAd = ad
                )
                findViewById<ImageView>(R.id.melsadex_native_icon)?.bindImage(
                    asset = nativeAd?.icon,
                    nativeAd = ad
                )
                findViewById<TextView>(R.id.melsadex_native_advertiser)?.bindText(
                    asset = nativeAd?.advertiser,
                    nativeAd = ad
                )
                findViewById<TextView>(R.id.melsadex_native_call_to_action)?.bindText(
                    asset = nativeAd?.callToAction,
                    nativeAd = ad
                )
                findViewById<TextView>(R.id.melsadex_native_price)?.bindText(
                    asset = nativeAd?.price,
                    nativeAd = ad
                )
                findViewById<TextView>(R.id.melsadex_native_content)?.bindText(
                    asset = nativeAd?.body,
                    nativeAd = ad
                )
                findViewById<View>(R.id.melsadex_native_star_rating)?.bindView(
                    asset = nativeAd?.starRating,
                    nativeAd = ad
                )
            }
        }
}
