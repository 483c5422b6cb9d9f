package nl.symevan.climatechange.internal.core.push

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestWorkerBuilder
import androidx.work.workDataOf
import java.util.concurrent.Executors
import nl.symevan.internal.climatechallenge.ApiConfig
import nl.symevan.internal.climatechallenge.SdkTestSupport
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.jwt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ClimateChallengeApiStandIn

@RunWith(RobolectricTestRunner::class)
class UpdateMessagingTokenWorkerTest {

    private lateinit var api: ClimateChallengeApiStandIn

    @Before
    fun setUp() {
        api = ClimateChallengeApiStandIn.start()
        ApiConfig.instance = ApiConfig(api.url())
    }

    @After
    fun tearDown() {
        SdkTestSupport.reset()
        api.stop()
    }

    private fun run(vararg input: Pair<String, String?>): Result =
        TestWorkerBuilder.from(app, UpdateMessagingTokenWorker::class.java, Executors.newSingleThreadExecutor())
            .setInputData(workDataOf(*input))
            .build()
            .doWork()

    @Test
    fun unregistersTheOldTokenAndRegistersTheNewOne() {
        val jwt = UpdateMessagingTokenWorker.KEY_JWT_TOKEN to jwt("user-1")
        assertEquals(Result.success(), run(jwt, UpdateMessagingTokenWorker.KEY_NEW_FCM_TOKEN to "old"))
        assertEquals(setOf("user-1:old"), api.deviceTokens)

        assertEquals(
            Result.success(),
            run(jwt, UpdateMessagingTokenWorker.KEY_OLD_FCM_TOKEN to "old", UpdateMessagingTokenWorker.KEY_NEW_FCM_TOKEN to "new"),
        )
        assertEquals(setOf("user-1:new"), api.deviceTokens)
        val requests = api.server.requests()
        assertEquals(listOf("POST", "DELETE", "POST"), requests.map { it.method })
        assertEquals(app.packageName, requests.last().header("X-App-Package"))
    }

    @Test
    fun failsWithoutATokenAndRetriesWithoutTheApi() {
        val newToken = UpdateMessagingTokenWorker.KEY_NEW_FCM_TOKEN to "new"
        assertEquals(Result.failure(), run(newToken))

        val jwt = UpdateMessagingTokenWorker.KEY_JWT_TOKEN to jwt("user-1")
        ApiConfig.instance = null
        assertEquals(Result.retry(), run(jwt, newToken))

        ApiConfig.instance = ApiConfig(api.url())
        api.stop()
        assertEquals(Result.retry(), run(jwt, newToken))
    }
}
