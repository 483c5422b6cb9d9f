package tv.melsadex.sdk.android.infeed

import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.LocalServer
import standin.MelsadexServerStandIn
import tv.melsadex.await
import tv.melsadex.logger.LoggableSession
import tv.melsadex.logger.NativeRemoteLog
import tv.melsadex.network.NetworkFactory
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.AdCoreStorage
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.GetJSCoreTask

@RunWith(RobolectricTestRunner::class)
class AdCoreUpdaterTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var standIn: MelsadexServerStandIn
    private val session = object : LoggableSession {
        override fun mapParameters() = mapParameters(mutableMapOf())
        override fun mapParameters(map: MutableMap<String, String>) = map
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

    private fun updater() = AdCoreUpdater(context, NativeRemoteLog(context, standIn.remoteConfig, session))

    private fun methods() = standIn.server.requests().filter { it.path == MelsadexServerStandIn.CORE_PATH }.map { it.method }

    @Test
    fun newerCoreIsDownloadedStoredAndReadBack() {
        standIn.coreScript = "var melsadexCore = {v: 2};"
        standIn.coreLastModified = 1_700_000_000_000
        AdCoreStorage.setLastModified(context, 1_600_000_000)

        updater().checkForUpdate()

        await { AdCoreStorage.getLastModified(context) == 1_700_000_000L }
        assertEquals(listOf("HEAD", "GET"), methods())
        await { standIn.logs().any { it.bodyText().contains("downloadAdCore") } }
        var read: String? = null
        // GetJSCoreTask reads the stored script in the background and hands it to the callback,
        // which shows that the GET's body was written where readers look.
        GetJSCoreTask { read = it }.execute(WeakReference(context))
        await { read != null }
        assertEquals("var melsadexCore = {v: 2};", read)
    }

    @Test
    fun coreNotNewerThanTheStoredOneIsNotDownloaded() {
        // This is 999 ms past the stored second, and a comparison in whole seconds does not count
        // it as newer.
        standIn.coreLastModified = 1_700_000_000_999
        AdCoreStorage.setLastModified(context, 1_700_000_000)

        updater().checkForUpdate()

        await { methods().isNotEmpty() }
        Thread.sleep(300)
        assertEquals(listOf("HEAD"), methods())
        // Nothing was written, so the stored script reads as empty.
        assertEquals("", AdCoreStorage.readCoreJs(context))
    }

    @Test
    fun unreadableLastModifiedIsLoggedAndDownloadsNothing() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects exceptions thrown on any thread, because a failed parse on a background thread
        // would not otherwise fail the test.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // The date is not in the HTTP date format, so parsing the Last-Modified header fails.
            standIn.server.route("*", MelsadexServerStandIn.CORE_PATH) {
                LocalServer.Response(200, "application/javascript", "").header("Last-Modified", "06/11/1994")
            }
            updater().checkForUpdate()

            await { standIn.logs().any { it.bodyText().contains("Fail to parse Last-Modified date") } }
            Thread.sleep(300)
            assertEquals(listOf<Throwable>(), crashes)
            assertEquals(listOf("HEAD"), methods())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun failedHeadGoesToTheRemoteLog() {
        // The collector only routes POST /log. Because the server property points at it, it also
        // receives the HEAD, and the logged message shows that the HEAD got code 404.
        val collector = LocalServer.start().route("POST", "/log") { LocalServer.Response(200, "text/plain", "") }
        System.setProperty(NetworkFactory.SERVER_PROPERTY, collector.url())
        try {
            updater().checkForUpdate()

            await { collector.requests().any { it.method == "POST" } }
            val form = collector.requests().first { it.method == "POST" }.bodyText()
            assertTrue(form, form.contains("Unable to fetch the AdCore file HEAD, response not successful: code 404"))
        } finally {
            collector.stop()
        }
    }
}
