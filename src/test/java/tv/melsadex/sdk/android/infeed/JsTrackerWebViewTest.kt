/*
 * Checks that JsTrackerWebView turns on JavaScript and strips markup tags before it evaluates a
 * script. The bold tags are removed, but the lone "<" in "1 < 2" stays because no tag follows it.
 */
package tv.melsadex.sdk.android.infeed

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JsTrackerWebViewTest {
    @Test
    fun evaluatesTheScriptWithItsTagsRemoved() {
        val webView = JsTrackerWebView(RuntimeEnvironment.getApplication())
        webView.evaluateScript("<b>track('x');</b> 1 < 2") {}
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("track('x'); 1 < 2", shadowOf(webView).lastEvaluatedJavascript)
    }
}
