package nl.symevan.internal.climatechallenge

import android.Manifest
import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.Base64
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.ClimateChallengeAuthResult
import nl.symevan.climatechange.tracking.common.TrackingSettings
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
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
        var result: ClimateChallengeAuthResult? = null
        challenge.authenticateWithJwt(jwt("user-1")) { result = it }
        idleUntil { result != null }
        assertEquals(ClimateChallengeAuthResult.SUCCESS, result)
        return challenge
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
