package nl.symevan.internal.climatechallenge

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.ClimateChallengeAuthResult
import nl.symevan.climatechange.ClimateChallengeDelegate
import nl.symevan.climatechange.internal.core.push.UpdateMessagingTokenWorker
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.idleUntil
import nl.symevan.internal.climatechallenge.SdkTestSupport.jwt
import nl.symevan.webapp.ui.InternalBrowserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ClimateChallengeApiStandIn

@RunWith(RobolectricTestRunner::class)
class ClimateChallengeImplTest {

    private lateinit var api: ClimateChallengeApiStandIn
    private val told = mutableListOf<String>()
    private val delegate = object : ClimateChallengeDelegate {
        override fun willShowView() { told += "show" }
        override fun willHideView() { told += "hide" }
        override fun activationChanged(isActive: Boolean) { told += "active=$isActive" }
        override fun didTransmitLocationTrackingData(transmissionTimestamp: Long) {}
        override fun onTransmitLocationTrackingDataFailed(transmissionTimestamp: Long) {}
    }

    @Before
    fun setUp() {
        api = ClimateChallengeApiStandIn.start()
    }

    @After
    fun tearDown() {
        SdkTestSupport.reset()
        api.stop()
    }

    private fun authenticate(challenge: ClimateChallenge, token: String): ClimateChallengeAuthResult {
        var result: ClimateChallengeAuthResult? = null
        challenge.authenticateWithJwt(token) { result = it }
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun getInstanceCreatesTheChallengeOnce() {
        val first = ClimateChallenge.getInstance(app, "first")
        val second = ClimateChallenge.getInstance(app, "second")
        assertSame(first, second)
        assertEquals("first", (first as ClimateChallengeImpl).appId)
        assertSame(first, ClimateChallengeImpl.instance)
    }

    @Test
    fun authenticationNeedsNetworkLocationPermissionAndATokenTheApiAccepts() {
        val challenge = ClimateChallenge.getInstance(app, "app-id")
        challenge.delegate = delegate
        challenge.configure(endPointWeb = "https://web.example/", endPointAPI = api.url())
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        assertEquals(ClimateChallengeAuthResult.ERROR_NO_NETWORK, authenticate(challenge, jwt("user-1")))

        connectivity.setActiveNetworkInfo(network)
        assertEquals(ClimateChallengeAuthResult.ERROR_NO_LOCATION_PERMISSION, authenticate(challenge, jwt("user-1")))

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(ClimateChallengeAuthResult.ERROR_GENERIC, authenticate(challenge, "not-a-jwt"))
        assertFalse(challenge.isActive)
        assertTrue(told.isEmpty())

        assertEquals(ClimateChallengeAuthResult.SUCCESS, authenticate(challenge, jwt("user-1")))
        assertTrue(challenge.isActive)
        assertEquals(jwt("user-1"), challenge.jwtToken)
        assertEquals(listOf("active=true"), told)
    }

    @Test
    fun interactShowsTheWebAppUntilBackOrDeactivate() {
        val challenge = ClimateChallenge.getInstance(app, "app-id")
        challenge.delegate = delegate
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        challenge.interact(host)
        assertNull(shadowOf(host).nextStartedActivity)

        SdkTestSupport.activeChallenge(api)
        told.clear()
        challenge.interact(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, intent.component!!.className)
        val browser = Robolectric.buildActivity(InternalBrowserActivity::class.java, intent).setup().get()
        assertTrue(challenge.onBackPressed(host))
        assertTrue(browser.isFinishing)
        assertFalse(challenge.onBackPressed(host))

        challenge.interact(host)
        val next = Robolectric.buildActivity(InternalBrowserActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        challenge.deactivate(host)
        assertTrue(next.isFinishing)
        assertFalse(challenge.isActive)
        assertNull(challenge.jwtToken)
        assertEquals(listOf("show", "hide", "show", "hide", "active=false"), told)
    }

    @Test
    fun updateMessagingTokenSwapsTheDeviceTokenAtTheApi() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val challenge = SdkTestSupport.activeChallenge(api)
        val workManager = WorkManager.getInstance(app)
        fun runEnqueued() {
            val work = workManager.getWorkInfosByTag(UpdateMessagingTokenWorker::class.java.name).get()
                .single { it.state == WorkInfo.State.ENQUEUED }
            WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            idleUntil { workManager.getWorkInfoById(work.id).get().state == WorkInfo.State.SUCCEEDED }
        }

        challenge.updateMessagingToken("token-a")
        runEnqueued()
        assertEquals(setOf("user-1:token-a"), api.deviceTokens)
        challenge.updateMessagingToken("token-b")
        runEnqueued()
        assertEquals(setOf("user-1:token-b"), api.deviceTokens)
    }
}
