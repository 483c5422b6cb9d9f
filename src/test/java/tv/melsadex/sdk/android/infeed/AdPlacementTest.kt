/*
 * Tests ad placements from the publisher's side, with the Publisher listener recording loaded ads,
 * failure codes, clicks and impressions. An AdPlacement fetches the remote config and the core
 * script. It reports a failure when no core is stored, when the config disables its placement or
 * when it can't serve the request type. The last test builds PlacementCore and AdCore by hand to
 * follow a request into the WebView engine: the bridges are installed, the load script runs once
 * the blank page finishes, and the core's answers through CoreOutput reach the listener.
 */
package tv.melsadex.sdk.android.infeed

import android.webkit.WebView
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.MelsadexServerStandIn
import tv.melsadex.await
import tv.melsadex.logger.NativeRemoteLog
import tv.melsadex.network.NetworkFactory
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.infeed.core.AdSession
import tv.melsadex.sdk.android.infeed.core.PlacementCore
import tv.melsadex.sdk.android.infeed.core.jsEngine.AdCore
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.*
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network.Network
import tv.melsadex.sdk.android.infeed.core.jsEngine.wrapper.WebViewJsEngine
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.AdCoreStorage
import tv.melsadex.sdk.android.remoteConfig.ConfigManager

@RunWith(RobolectricTestRunner::class)
class AdPlacementTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var standIn: MelsadexServerStandIn
    private val publisher = Publisher()

    class Publisher : AdPlacementListener {
        val loaded = mutableListOf<NativeAd>()
        val failed = mutableListOf<AdFailedReason>()
        var clicks = 0
        var impressions = 0
        override fun onAdLoaded(nativeAd: NativeAd) { loaded += nativeAd }
        override fun onAdFailed(reason: AdFailedReason) { failed += reason }
        override fun onAdClicked() { clicks++ }
        override fun onAdImpression() { impressions++ }
    }

    @Before
    fun start() {
        standIn = MelsadexServerStandIn.start()
        System.setProperty(NetworkFactory.SERVER_PROPERTY, standIn.url())
    }

    @After
    fun stop() {
        System.clearProperty(NetworkFactory.SERVER_PROPERTY)
        standIn.stop()
    }

    @Test
    fun placementFetchesConfigAndCoreThenRefusesWhatItCannotServe() {
        // This config's circuit breaker disables only placement 7, which leaves placement 8 to
        // show the other refusal.
        standIn.remoteConfig = "{\"native\":{\"circuitBreaker\":{\"disabled\":[{\"pid\":\"7\"}]}}}"
        val disabled = AdPlacement(context, 7, publisher)
        val other = AdPlacement(context, 8, publisher)

        // Once the advertising id is known the core is downloaded; the config reaches PlacementCore.
        await { AdCoreStorage.readCoreJs(context) == MelsadexServerStandIn.DEFAULT_CORE }
        await { ConfigManager.getInstance().getConfig(context, AdPlacement.REMOTE_CONFIG_URL).remoteLogConfig != null }

        disabled.requestAd(NativeAdRequest())
        other.requestAd(AdRequest())
        // Both refusals are checked right after the calls with no wait, so they are reported
        // synchronously: code 7 for the disabled placement and code 11 for the plain AdRequest.
        assertEquals(listOf(7, 11), publisher.failed.map { it.code })
    }

    @Test
    fun requestWithoutAStoredCoreFails() {
        standIn.coreLastModified = 0 // not newer than nothing stored: no download meanwhile
        AdPlacement(context, 3, publisher).requestAd(NativeAdRequest())
        await { publisher.failed.isNotEmpty() }
        // The failure here arrives asynchronously, so the test waits before it reads code 1.
        assertEquals(1, publisher.failed[0].code)
    }

    @Test
    fun coreAnswersReachThePlacementListener() {
        AdCoreStorage.writeCoreJs(context, "var melsadexCore = {};".byteInputStream())
        val placement = PlacementCore(context, 5, publisher)
        var adCore: AdCore? = null
        // Passes every callback on to the placement but keeps the created AdCore, so the test can
        // inspect its engine.
        val listener = object : AdCore.Listener by placement {
            override fun onAdCoreCreated(adRequest: AdRequest, core: AdCore) {
                adCore = core
                placement.onAdCoreCreated(adRequest, core)
            }
        }
        val bridges = Bridges(Application(context), Device(context), Logger(), Network(context), Preferences(context), SDK(""), User())
        val remoteLog = NativeRemoteLog(context, standIn.remoteConfig, AdSession(5, bridges.application(), bridges.device(), bridges.sdk(), bridges.user()))
        // The extras given here show up again in the loadAd script checked below.
        AdCore.create(context, NativeAdRequest(AdSettings(extras = mutableMapOf("k" to "v"))), 5, bridges, remoteLog, listener)

        await { adCore != null }
        val webView: WebView = (adCore!!.engine as WebViewJsEngine).engine
        val shadow = shadowOf(webView)
        listOf("Application", "Device", "Logger", "Network", "Preferences", "SDK", "User").forEach {
            assertNotNull(it, shadow.getJavascriptInterface(it))
        }
        // Scripts wait for the blank page that carries the bridges.
        assertNotNull(shadow.lastLoadDataWithBaseURL)
        // Nothing is evaluated before onPageFinished, so the load script can't run before the page
        // that carries the bridges exists.
        assertNull(shadow.lastEvaluatedJavascript)
        shadow.webViewClient.onPageFinished(webView, "about:blank")
        assertEquals("melsadexCore.loadAd({\"placementId\":5,\"type\":\"native\",\"extras\":{\"k\":\"v\"}});", shadow.lastEvaluatedJavascript)

        val output = shadow.getJavascriptInterface("CoreOutput") as CoreOutput
        output.onAdLoaded("{\"title\":{\"id\":\"t\",\"text\":\"Title\"}}")
        output.onAdImpression()
        output.onAdClicked()
        // An answer to onAdLoaded that is not JSON becomes a failure with code 2, and onAdFailed
        // passes its code 3 through. Both reach the listener asynchronously, hence the wait for
        // two failures.
        output.onAdLoaded("no json")
        output.onAdFailed(3, "No fill")
        await { publisher.failed.size == 2 }
        assertEquals("Title", publisher.loaded.single().title?.text)
        assertEquals(1, publisher.impressions)
        assertEquals(1, publisher.clicks)
        assertEquals(listOf(2, 3), publisher.failed.map { it.code })
    }
}
