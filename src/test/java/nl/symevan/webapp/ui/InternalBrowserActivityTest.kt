/*
 * Checks that the in-app browser activity shows the configured web address in a single
 * InternalBrowserFragment, still has one fragment after it is recreated, and uses the back key to
 * step back through the web view's history until none is left, then finishes.
 */
package nl.symevan.webapp.ui

import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.internal.climatechallenge.InternalBrowserFragment
import nl.symevan.internal.climatechallenge.SdkRule
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InternalBrowserActivityTest {

    @get:Rule
    val sdk = SdkRule()

    @Test
    fun showsTheWebAppAndGoesBackInItsHistoryBeforeClosing() {
        ClimateChallenge.getInstance(app, "app-id").configure(endPointWeb = "https://web.example/challenge")
        val controller = Robolectric.buildActivity(InternalBrowserActivity::class.java).setup()
        // Recreating the activity checks that the restored activity reuses its fragment instead of
        // adding a second one, which the size check of 1 below relies on.
        controller.recreate()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager.fragments
        assertEquals(1, fragments.size)
        val webView = shadowOf((fragments.single() as InternalBrowserFragment).webView)
        assertEquals("https://web.example/challenge", webView.lastLoadedUrl)

        webView.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, webView.goBackInvocations)
        assertFalse(activity.isFinishing)

        // With no history left, the back key falls through to the activity.
        webView.setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
