package nl.symevan.climatechange.tracking

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.climatechange.tracking.database.entities.TrackDetails
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import nl.symevan.climatechange.tracking.service.PreciseTrackingNotificationDelegate
import nl.symevan.internal.climatechallenge.SdkTestSupport
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.idleUntil
import nl.symevan.internal.climatechallenge.TrackingSettingsHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standin.ClimateChallengeApiStandIn

@RunWith(RobolectricTestRunner::class)
class PreciseLocationTrackerTest {

    private lateinit var api: ClimateChallengeApiStandIn
    private lateinit var challenge: ClimateChallenge
    private lateinit var tracker: PreciseLocationTracker
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val built = mutableListOf<String>()

    private val delegate = object : PreciseTrackingNotificationDelegate {
        override fun onCreateChannel(context: Context) = "tracking"
        override fun onSetCommonNotificationParameters(builder: NotificationCompat.Builder, context: Context) {
            builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
        }
        override fun onBuildInitializationNotification(builder: NotificationCompat.Builder, context: Context) {
            built += "init"
        }
        override fun onBuildTrackingNotification(builder: NotificationCompat.Builder, context: Context, details: TrackDetails) {
            built += "points=${details.pointCount}"
        }
    }

    @Before
    fun setUp() {
        api = ClimateChallengeApiStandIn.start()
        challenge = SdkTestSupport.activeChallenge(api)
        tracker = challenge.preciseLocationTracker
    }

    @After
    fun tearDown() {
        SdkTestSupport.reset()
        api.stop()
    }

    private fun listeners() = shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size

    /** Starts the service with the intent that the tracker sent (null: a restart), until it listens. */
    private fun startService(intent: Intent? = shadowOf(app).nextStartedService): ServiceController<ManualTrackingService> {
        val listening = listeners()
        val service = Robolectric.buildService(ManualTrackingService::class.java, intent).create().startCommand(0, 1)
        idleUntil { listeners() > listening }
        return service
    }

    private fun moveTo(latitude: Double, time: Long) {
        // The location manager passes on updates no more often than the request's interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 5.0
            this.time = time
            speed = 4f
            accuracy = 3f
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(locationManager).simulateLocation(location)
    }

    private fun tracks(): List<TrackDetails> = runBlocking { tracker.getAllTracksFlow().first() }

    @Test
    fun recordsATrackFromLocationUpdatesUntilStopped() {
        tracker.notificationDelegate = delegate
        tracker.startTracking(TransitMode.cycling)
        val service = startService()
        assertEquals(1, tracks().size)
        assertTrue(runBlocking { tracker.isTrackingActiveFlow().first() })
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        assertEquals("init", built.first())

        moveTo(52.0, 1_000)
        moveTo(52.001, 11_000)
        moveTo(52.002, 21_000)
        idleUntil { tracks().single().pointCount == 3 }
        idleUntil { built.last() == "points=3" }

        service.withIntent(Intent(app, ManualTrackingService::class.java).setAction("stopTracking")).startCommand(0, 2)
        idleUntil { shadowOf(service.get()).isStoppedBySelf }
        val track = tracks().single()
        assertNotNull(track.end)
        assertEquals(TransitMode.cycling, track.transitMode)
        assertEquals(222.6f, track.totalDistance, 1f)
        assertEquals(4f, track.averageSpeed, 0.01f)
        assertFalse(runBlocking { tracker.isTrackingActiveFlow().first() })
        val points = runBlocking { tracker.getTrackPoints(track.id).first() }
        assertEquals(listOf(52.0, 52.001, 52.002), points.map { it.latitude })
    }

    @Test
    fun discardDeletesTheTrackAndItsPoints() {
        tracker.notificationDelegate = delegate
        tracker.startTracking(TransitMode.walking)
        val service = startService()
        moveTo(52.0, 1_000)
        moveTo(52.001, 11_000)
        idleUntil { tracks().single().pointCount == 2 }
        val trackId = tracks().single().id

        tracker.stopTracking(discardTrackedLocations = true)
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        idleUntil { tracks().isEmpty() }
        assertTrue(runBlocking { tracker.getTrackPoints(trackId).first() }.isEmpty())
    }

    @Test
    fun aRestartedServiceGoesOnWithTheOpenTrack() {
        tracker.notificationDelegate = delegate
        tracker.startTracking(TransitMode.car)
        startService().destroy()

        val restarted = startService(null)
        moveTo(52.0, 1_000)
        idleUntil { tracks().single().pointCount == 1 }
        assertNull(tracks().single().end)
        assertFalse(shadowOf(restarted.get()).isStoppedBySelf)
    }

    @Test
    fun customizedSettingsAreStoredAndUsedForTheLocationRequests() {
        tracker.customizeSettings { copy(fastestUpdateInterval = 5_000L, minDistance = 20f) }
        TrackingSettingsHolder.trackingSettings = tracker.trackingSettings.copy(minDistance = 1f)
        // A new tracker loads the stored settings.
        assertEquals(20f, PreciseLocationTracker(app, challenge).trackingSettings.minDistance)

        tracker.notificationDelegate = delegate
        tracker.startTracking(TransitMode.walking)
        startService()
        val request = shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).single()
        assertEquals(5_000L, request.intervalMillis)
        assertEquals(20f, request.minUpdateDistanceMeters)
    }

    @Test
    fun trackingStartsOnlyWhenActiveAndWithOneDelegate() {
        assertThrows(IllegalArgumentException::class.java) { tracker.startTracking(TransitMode.walking) }
        assertThrows(IllegalArgumentException::class.java) { tracker.notificationDelegate = null }
        ManualTrackingService.notificationDelegate = null
        tracker.notificationDelegate = delegate
        assertThrows(IllegalArgumentException::class.java) { tracker.notificationDelegate = delegate }

        challenge.deactivate(Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).get())
        assertThrows(IllegalArgumentException::class.java) { tracker.startTracking(TransitMode.walking) }
        assertNull(shadowOf(app).nextStartedService)
    }
}
