package tv.melsadex.logger

import org.robolectric.RuntimeEnvironment
import java.io.IOException
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MelsadexServerStandIn
import tv.melsadex.await

@RunWith(RobolectricTestRunner::class)
class NativeRemoteLogTest {
    private lateinit var standIn: MelsadexServerStandIn
    /**
     * The session adds pid=42 to every map it is given, and the first test looks for both in the
     * posted error form.
     */
    private val session = object : LoggableSession {
        override fun mapParameters() = mapParameters(mutableMapOf())
        override fun mapParameters(map: MutableMap<String, String>) = map.apply { put("pid", "42") }
    }

    @Before
    fun start() {
        standIn = MelsadexServerStandIn.start()
    }

    @After
    fun stop() = standIn.stop()

    private fun log(config: String?) =
        NativeRemoteLog(RuntimeEnvironment.getApplication(), config, session)

    @Test
    fun errorsAndEventsArePostedToTheConfiguredCollectorAsForms() {
        val log = log(standIn.remoteConfig)
        assertTrue(log.isReady)

        log.sendError(IOException("boom"))
        log.sendEvent("downloadAdCore", "tm", "12")

        // Posting happens off the main thread, so the test waits until both forms have arrived.
        await { standIn.logs().size == 2 }
        val forms = standIn.logs().map { it.bodyText() }
        val error = forms.first { it.contains("error") }
        listOf("name=\"pid\"", "42", "IOException boom", "name=\"class\"", "name=\"li\"", "name=\"ex\"").forEach {
            assertTrue(it, error.contains(it))
        }
        assertTrue(forms.any { it.contains("downloadAdCore") && it.contains("name=\"tm\"") })
    }

    @Test
    fun parseConfigRules() {
        // No config: not ready, and nothing is sent.
        val empty = log(null)
        assertFalse(empty.isReady)
        empty.sendError(IOException("lost"))

        // A config without "native" marks the log not ready, yet errors still go to the collector kept.
        val log = log(standIn.remoteConfig)
        log.parseConfig("{\"other\":{}}")
        assertFalse(log.isReady)
        log.sendEvent("dropped", "k", "v")
        log.sendError(IOException("kept"))
        await { standIn.logs().isNotEmpty() }

        // Sampling 0 sends nothing.
        log(standIn.remoteConfig.replace("\"sampling\":1", "\"sampling\":0")).sendError(IOException("sampled out"))
        // A send that should not happen gives nothing to wait for, so a fixed pause lets any stray
        // post arrive before the count.
        Thread.sleep(300)
        val forms = standIn.logs().map { it.bodyText() }
        // Only one form arrives. The error sent with a null config, the event sent after the
        // config lost "native" and the sampled-out error were never posted.
        assertEquals(1, forms.size)
        assertTrue(forms[0].contains("IOException kept"))
    }
}
