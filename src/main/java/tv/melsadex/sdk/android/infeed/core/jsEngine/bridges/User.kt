/*
 * Gives the JS engine and AdSession the advertising id and opt-out, copied from
 * AdServicesManager's static fields on first demand. Each getter reloads both values only while
 * its own cached value is null. Once a value is non-null it is never refreshed. A missing value
 * reads as false or an empty string.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager

internal class User : UserInterface {
    // Cached AdServicesManager data
    private var cachedUserId: String? = null
    private var cachedOptOut: Boolean? = null

    private fun loadAdServicesInfo() {
        cachedUserId = AdServicesManager.advertisingId
        cachedOptOut = AdServicesManager.optOut
    }

    @JavascriptInterface
    override fun systemOptout(): Boolean {
        if (cachedOptOut == null) {
            loadAdServicesInfo()
        }
        return cachedOptOut ?: false
    }

    /**
     * This method is called from Javascript.
     */
    @JavascriptInterface
    fun userId(): String {
        if (cachedUserId == null) {
            loadAdServicesInfo()
        }
        return cachedUserId ?: ""
    }

}
