/*
 * Tests binding a NativeAd to MelsadexNativeAdView. Text assets fill the views with matching ids,
 * and the icon and main image are fetched from a local image server. An ad-choices view is kept as
 * the last child, and clicks become melsadexCore.click scripts sent through the ad's WebView
 * engine. Each ad is built from JSON whose assets carry the ids that the click scripts name.
 * lastCommand makes the engine's page finish so that queued scripts run, and tap sends a down and
 * an up at one point.
 */
package tv.melsadex.sdk.android.infeed.template

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.LocalServer
import tv.melsadex.await
import tv.melsadex.sdk.android.R
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper.WebViewJsEngine

@RunWith(RobolectricTestRunner::class)
class NativeAdViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private lateinit var images: LocalServer
    /**
     * One engine is shared by every ad in a test, and the click scripts are read back from its
     * WebView.
     */
    private val engine = WebViewJsEngine(activity, false)

    @Before
    fun start() {
        // Every /img request gets the same 64-byte body. The tests only check that the images
        // arrive and which paths were requested.
        images = LocalServer.start().route("GET", "/img") { LocalServer.Response(200, "image/png", ByteArray(64)) }
    }

    @After
    fun stop() = images.stop()

    private fun ad(): NativeAd {
        fun text(id: String, text: String) = JSONObject().put("id", id).put("text", text)
        fun image(id: String) = JSONObject().put("id", id).put("url", images.url() + "/img/" + id)
        return NativeAd(engine, JSONObject()
            .put("title", text("t", "Title")).put("body", text("b", "Body")).put("advertiser", text("a", "Shop"))
            .put("callToAction", text("c", "Buy")).put("icon", image("i")).put("mainImage", image("m"))
            .put("adChoices", JSONObject().put("id", "ac").put("url", "https://example.invalid/choices")))
    }

    /** The last script the ad sent to its core, once the engine's page has finished. */
    private fun lastCommand(): String? {
        shadowOf(activity.mainLooper).idle()
        // Firing onPageFinished releases the scripts held back until the blank page is ready. The
        // looper is idled first so that work already posted is queued.
        shadowOf(engine.engine).webViewClient.onPageFinished(engine.engine, "about:blank")
        return shadowOf(engine.engine).lastEvaluatedJavascript
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(activity.mainLooper).idle()
    }

    @Test
    fun exampleLayoutShowsEveryAsset() {
        val adView = LayoutInflater.from(activity).inflate(R.layout.melsadex_native_ad_example, null) as MelsadexNativeAdView
        activity.setContentView(adView)
        adView.nativeAd = ad()

        assertEquals("Title", adView.findViewById<TextView>(R.id.melsadex_native_title)!!.text)
        assertEquals("Body", adView.findViewById<TextView>(R.id.melsadex_native_content)!!.text)
        assertEquals("Shop", adView.findViewById<TextView>(R.id.melsadex_native_advertiser)!!.text)
        assertEquals("Buy", adView.findViewById<TextView>(R.id.melsadex_native_call_to_action)!!.text)
        // The ad has no price, so the price view stays empty.
        assertEquals("", adView.findViewById<TextView>(R.id.melsadex_native_price)!!.text.toString())
        // The ad-choices view comes after every other child, so it is drawn on top.
        assertEquals(adView.getChildAt(adView.childCount - 1), adView.findViewById(R.id.melsadex_native_ad_choices))

        val icon = adView.findViewById<ImageView>(R.id.melsadex_native_icon)!!
        val media = adView.findViewById<MediaView>(R.id.melsadex_native_media)!!
        // The images load asynchronously, so the test waits until both are bitmaps. The main image
        // is the MediaView's first child.
        await { icon.drawable is BitmapDrawable && (media.getChildAt(0) as ImageView).drawable is BitmapDrawable }
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, icon.scaleType)
        assertTrue(images.requests().map { it.path }.containsAll(listOf("/img/i", "/img/m")))

        adView.findViewById<View>(R.id.melsadex_native_ad_choices)!!.performClick()
        assertEquals("melsadexCore.click(\"ac\");", lastCommand())
    }

    @Test
    fun missingViewsAreSkippedAndTapsOutsideChildrenReachTheAd() {
        val adView = MelsadexNativeAdView(activity)
        val title = TextView(activity).apply { id = R.id.melsadex_native_title }
        adView.addView(title, 100, 50)
        activity.setContentView(adView)
        adView.nativeAd = ad()
        // The view is measured and laid out by hand so that taps have positions: (50, 25) falls
        // inside the 100 by 50 title.
        adView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        adView.layout(0, 0, 400, 300)

        assertEquals("Title", title.text)
        // An ad-choices view is added even though this layout had none.
        assertNotNull(adView.findViewById(R.id.melsadex_native_ad_choices))
        tap(adView, 50f, 25f)
        assertEquals("melsadexCore.click(\"t\");", lastCommand())
        tap(adView, 200f, 250f)
        // A tap at (200, 250) hits no child, so the ad itself is clicked with a null asset id.
        assertEquals("melsadexCore.click(null);", lastCommand())
    }

    @Test
    fun reusedViewKeepsOneAdChoicesIconAndAnAdWithoutMediaBindsTheRest() {
        val adView = LayoutInflater.from(activity).inflate(R.layout.melsadex_native_ad_example, null) as MelsadexNativeAdView
        adView.nativeAd = ad()
        // The second ad has only a title. Binding it must not add a second ad-choices view, and it
        // must not fail on the missing media or other assets.
        adView.nativeAd = NativeAd(engine, JSONObject().put("title", JSONObject().put("id", "t2").put("text", "Other")))

        assertEquals("Other", adView.findViewById<TextView>(R.id.melsadex_native_title)!!.text)
        assertEquals(1, (0 until adView.childCount).count { adView.getChildAt(it).id == R.id.melsadex_native_ad_choices })
    }
}
