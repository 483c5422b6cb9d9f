package nl.symevan.internal.climatechallenge

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import java.util.Base64
import nl.symevan.climatechange.*
import nl.symevan.climatechange.tracking.common.TrackingSettings
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import org.junit.Assert.*
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.ClimateChallengeApiStandIn

/** Shared set-up of the climate-challenge SDK tests: the SDK's static state lives across tests. */
object SdkTestSupport {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** An unsigned JWT naming [user]; the API stand-in reads its "sub" claim. */
    fun jwt(user: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString("""{"sub":"$user"}""".toByteArray()) + "."
    }

    /** The SDK configured for [api] and authenticated as "user-1", with location granted. */
    fun activeChallenge(api: ClimateChallengeApiStandIn): ClimateChallenge {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val challenge = ClimateChallenge.getInstance(app, "app-id")
        challenge.configure(endPointWeb = "https://web.example/", endPointAPI = api.url())
        assertEquals(ClimateChallengeAuthResult.SUCCESS, authenticate(challenge, jwt("user-1")))
        return challenge
    }

    fun authenticate(challenge: ClimateChallenge, token: String): ClimateChallengeAuthResult {
        var result: ClimateChallengeAuthResult? = null
        challenge.authenticateWithJwt(token) { result = it }
        idleUntil { result != null }
        return result!!
    }

    /**
     * Runs the manifest's App Startup provider, as a device does when the app's process starts
     * (Robolectric installs none), after clearing what an earlier test's start left in the statics.
     */
    fun runStartupProvider() {
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        WorkManagerImpl.setDelegate(null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.fsck.k9.androidx-startup")
    }

    /** Runs the main looper until [condition] holds (background work included), or fails. */
    fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met in time")
    }

    /** The device moves to [latitude]: the location manager reports it to those listening for GPS. */
    fun moveTo(latitude: Double) {
        // The location manager passes on updates no more often than the request's interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = 5.0
            it.speed = 4f
            it.time = System.currentTimeMillis()
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** A delegate that notes what it is told. */
    class RecordingDelegate : ClimateChallengeDelegate {
        val told = mutableListOf<String>()
        override fun willShowView() { told += "show" }
        override fun willHideView() { told += "hide" }
        override fun activationChanged(isActive: Boolean) { told += "active=$isActive" }
        override fun didTransmitLocationTrackingData(transmissionTimestamp: Long) { told += "sent" }
        override fun onTransmitLocationTrackingDataFailed(transmissionTimestamp: Long) { told += "failed" }
    }

    fun reset() {
        WorkManagerTestInitHelper.closeWorkDatabase()
        ClimateChallengeImpl.instance = null
        ApiConfig.instance = null
        SdkCore.instance = null
        ManualTrackingService.notificationDelegate = null
        ManualTrackingService.setTrackingConfig(null)
        TrackingSettingsHolder.trackingSettings = TrackingSettings()
        ReflectionHelpers.getStaticField<TrackingDatabase?>(TrackingDatabase::class.java, "instance")?.close()
        ReflectionHelpers.setStaticField(TrackingDatabase::class.java, "instance", null)
    }
}

/** Starts the API stand-in for a test, and stops it and resets the SDK's static state after. */
class SdkRule : ExternalResource() {
    lateinit var api: ClimateChallengeApiStandIn

    override fun before() {
        api = ClimateChallengeApiStandIn.start()
    }

    override fun after() {
        SdkTestSupport.reset()
        api.stop()
    }
}
