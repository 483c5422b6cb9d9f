/*
 * Checks which Result UpdateMessagingTokenWorker returns for bad input and for failures at the
 * API. A missing or refused JWT ends in failure, while a server error, a missing ApiConfig or an
 * unreachable API ends in retry.
 */
package nl.symevan.climatechange.internal.core.push

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestWorkerBuilder
import androidx.work.workDataOf
import java.util.concurrent.Executors
import nl.symevan.internal.climatechallenge.*
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.jwt
import org.junit.Assert.assertEquals
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ClimateChallengeApiStandIn
import standin.LocalServer

/** The worker's rules; ClimateChallengeImplTest runs it through updateMessagingToken. */
@RunWith(RobolectricTestRunner::class)
class UpdateMessagingTokenWorkerTest {

    @get:Rule
    val sdk = SdkRule()
    private val api get() = sdk.api

    @Before
    fun setUp() {
        // ApiConfig.instance is global, and each test starts with it pointed at the local API.
        ApiConfig.instance = ApiConfig(api.url())
    }

    /**
     * doWork runs synchronously on the test thread; the executor is passed because
     * TestWorkerBuilder needs one.
     */
    private fun run(vararg input: Pair<String, String?>): Result =
        TestWorkerBuilder.from(app, UpdateMessagingTokenWorker::class.java, Executors.newSingleThreadExecutor())
            .setInputData(workDataOf(*input))
            .build()
            .doWork()

    @Test
    fun failsWithoutATokenOrWhenRefusedAndRetriesWithoutTheApiOrOnAServerError() {
        val newToken = UpdateMessagingTokenWorker.KEY_NEW_FCM_TOKEN to "new"
        assertEquals(Result.failure(), run(newToken))
        // A token the API does not accept is a permanent failure, not a retry.
        assertEquals(Result.failure(), run(UpdateMessagingTokenWorker.KEY_JWT_TOKEN to "expired", newToken))

        val jwt = UpdateMessagingTokenWorker.KEY_JWT_TOKEN to jwt("user-1")
        // Every method on /device-tokens now answers 503.
        api.server.route("*", "/device-tokens") { LocalServer.Response(503, "text/plain", "") }
        assertEquals(Result.retry(), run(jwt, newToken))
        ApiConfig.instance = null
        assertEquals(Result.retry(), run(jwt, newToken))

        ApiConfig.instance = ApiConfig(api.url())
        // With the server stopped the request cannot connect, which the worker also answers with a
        // retry.
        api.stop()
        assertEquals(Result.retry(), run(jwt, newToken))
    }
}
