package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import tv.melsadex.sdk.android.R
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.bindView
import tv.melsadex.sdk.android.infeed.isPointInChildren

/**
 * A base class for displaying native advertisements.
 *
 * This view handles the display and interaction for native ads, including registration
 * with the [NativeAd] instance and intercepting touches outside its children.
 *
 * @param context The context for this view.
 * @param attrs The attributes from XML layout inflation.
 * @param defStyleAttr The default style attribute.
 */
abstract class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The [NativeAd] instance to be displayed.
     * Setting this property registers the view with the ad and adds the AdChoices icon.
     */
    open var nativeAd: NativeAd? = null
        set(value) {
            field = value
            // A null value only clears the reference; registration and the AdChoices icon happen
            // only for a non-null ad.
            field?.let {
                it.registerContainerView(this)
                addAdChoicesIcon(it)
            }
        }

    private fun addAdChoicesIcon(nativeAd: NativeAd) {
        val customIcon = nativeAd.createAdChoicesView(context)
        // With no vertical gravity set, FrameLayout places the icon in the top-end corner.
        val customIconParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
        }
        customIcon.bringToFront()
        customIcon.bindView(asset = nativeAd.adChoices, nativeAd = nativeAd)
        // The icon of an ad shown before in this view goes, so a reused view holds one icon.
        removeView(findViewById(R.id.melsadex_native_ad_choices))
        // Added after the existing children, so FrameLayout draws it above them.
        addView(customIcon, customIconParams)
    }

    /**
     * Intercepts only an ACTION_DOWN for which isPointInChildren is false, so this container takes
     * that gesture while touches on children pass through. A null event is never intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return ev?.actionMasked == MotionEvent.ACTION_DOWN &&
                !isPointInChildren(ev.x, ev.y)
    }
}
