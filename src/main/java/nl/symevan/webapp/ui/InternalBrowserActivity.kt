/*
 * Hosts an InternalBrowserFragment under a fixed tag and sends back presses into the fragment's
 * web view history before falling back to normal activity navigation.
 */
package nl.symevan.webapp.ui

import android.os.Bundle
import nl.symevan.climatechange.sdk.R
import nl.symevan.internal.climatechallenge.BaseActivity
import nl.symevan.internal.climatechallenge.InternalBrowserFragment
import nl.symevan.internal.climatechallenge.ifNull

class InternalBrowserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.sccsdk_activity_internal_browser)

        val frameLayoutId: Int = R.id.sccsdk_internal_browser_content
        val fragment = InternalBrowserFragment()

        // The tag lookup lets a fragment restored after recreation be found, and onBackPressed
        // uses the same tag to reach it again.
        ifNull(supportFragmentManager.findFragmentByTag("cc-ui-internal-browser")) {
            supportFragmentManager.beginTransaction()
                .replace(frameLayoutId, fragment, "cc-ui-internal-browser")
                .commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("cc-ui-internal-browser") as? InternalBrowserFragment

        fragment?.apply {
            var wentBack = true

            // When the page history is empty, or no such fragment is found, the press reaches
            // super and the activity handles it.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                wentBack = false
            }

            if (wentBack) {
                // internal browser handled the back press
                return
            }
        }

        super.onBackPressed()
    }
}
