/*
 * Drives PreciseLocationTracker and ManualTrackingService together under Robolectric. The tracker
 * only sends an intent. Each test builds the service from that intent with startService, feeds GPS
 * fixes with moveTo, and waits with idleUntil until the tracks flow, read through tracks(), shows
 * the result. Later commands reach the running service when the next started intent is delivered
 * again with a higher start id. The tests cover recording, stopping and discarding, stored
 * settings after a restart with a null intent, the SDK's own track next to a host's, and the
 * preconditions on activity and on a single notification delegate.
 */
package nl.symevan.climatechange.tracking

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.NotificationCompat.Builder
import androidx.fragment.app.FragmentActivity
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.ClimateChallengeNotification
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.climatechange.tracking.database.entities.TrackDetails
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import nl.symevan.climatechange.tracking.service.PreciseTrackingNotificationDelegate
import nl.symevan.climatechange.tracking.upload.TrackUploadWorker
import nl.symevan.internal.climatechallenge.*
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.idleUntil
import nl.symevan.internal.climatechallenge.SdkTestSupport.moveTo
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class PreciseLocationTrackerTest {

    @get:Rule
    val sdk = SdkRule()
    private val api get() = sdk.api
    private lateinit var challenge: ClimateChallenge
    private lateinit var tracker: PreciseLocationTracker
    /**
     * A getter, so each use shadows the current LocationManager.
     */
    private val locations get() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    /**
     * The delegate below fills this in call order, so tests can check which notifications were
     * built.
     */
    private val built = mutableListOf<String>()

    private val delegate = object : PreciseTrackingNotificationDelegate {
        override fun onCreateChannel(context: Context) = "tracking"
        // A small icon is set because Android rejects a notification without one.
        override fun onSetCommonNotificationParameters(builder: Builder, context: Context) { builder.setSmallIcon(1) }
        override fun onBuildInitializationNotification(builder: Builder, context: Context) { built += "init" }
        override fun onBuildTrackingNotification(builder: Builder, context: Context, details: TrackDetails) {
            built += "points=${details.pointCount}"
        }
    }

    @Before
    fun setUp() {
        challenge = SdkTestSupport.activeChallenge(api)
        tracker = challenge.preciseLocationTracker
    }

    private fun listeners() = locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size

    /** Starts the service with the intent that the tracker sent (null: a restart), until it listens. */
    private fun startService(intent: Intent? = shadowOf(app).nextStartedService): ServiceController<ManualTrackingService> {
        val listening = listeners()
        return Robolectric.buildService(ManualTrackingService::class.java, intent).create().startCommand(0, 1)
            .also { idleUntil { listeners() > listening } }
    }

    /**
     * Takes only the first emission; in these tests the newest track comes first.
     */
    private fun tracks(): List<TrackDetails> = runBlocking { tracker.getAllTracksFlow().first() }

    private fun isTracking() = runBlocking { tracker.isTrackingActiveFlow().first() }

    @Test
    fun recordsATrackFromLocationUpdatesUntilStoppedAndDiscardsOnRequest() {
        tracker.notificationDelegate = delegate
        tracker.startTracking(TransitMode.cycling)
        val service = startService()
        assertTrue(isTracking())
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        assertEquals("init", built.first())

        listOf(52.0, 52.001, 52.002).forEach { moveTo(it) }
        // Waits for both the stored point count and the last built notification to reach three,
        // since they update asynchronously.
        idleUntil { tracks().single().pointCount == 3 && built.last() == "points=3" }

        // The stop command goes to the running service with start id 2.
        service.withIntent(Intent(app, ManualTrackingService::class.java).setAction("stopTracking")).startCommand(0, 2)
        idleUntil { shadowOf(service.get()).isStoppedBySelf }
        val track = tracks().single()
        assertEquals(TransitMode.cycling, track.transitMode)
        // Two steps of 0.001 degrees of latitude, about 111 m each, give roughly 222.6 m; the
        // tolerance is 1 m.
        assertEquals(222.6f, track.totalDistance, 1f)
        assertEquals(4f, track.averageSpeed, 0.01f)
        assertFalse(isTracking())
        assertEquals(listOf(52.0, 52.001, 52.002), runBlocking { tracker.getTrackPoints(track.id).first() }.map { it.latitude })

        tracker.startTracking(TransitMode.walking)
        val next = startService()
        moveTo(53.0)
        idleUntil { tracks().size == 2 && tracks().first().pointCount == 1 }
        // The newer walking track is first in the list, so its id comes from tracks().first().
        val discarded = tracks().first().id
        tracker.stopTracking(discardTrackedLocations = true)
        // stopTracking only queues an intent, and delivering it to the running service performs
        // the discard.
        next.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        idleUntil { tracks().size == 1 }
        assertEquals(track.id, tracks().single().id)
        // The discarded track's points are gone too, while the first track survives.
        assertTrue(runBlocking { tracker.getTrackPoints(discarded).first() }.isEmpty())
    }

    @Test
    fun customizedSettingsAreStoredAndUsedForTheLocationRequestsAlsoAfterARestart() {
        tracker.customizeSettings { copy(fastestUpdateInterval = 5_000L, minDistance = 20f) }
        // The shared holder is set to 1 m here, so the 20 m that the new tracker and later the
        // restarted service use must come from storage.
        TrackingSettingsHolder.trackingSettings = tracker.trackingSettings.copy(minDistance = 1f)
        // A new tracker loads the stored settings.
        assertEquals(20f, PreciseLocationTracker(app, challenge).trackingSettings.minDistance)

        tracker.notificationDelegate = delegate
        tracker.startTracking(TransitMode.car)
        // Destroying the service and restarting it with a null intent imitates the system
        // restarting it.
        startService().destroy()
        val restarted = startService(null)
        moveTo(52.0)
        idleUntil { tracks().single().pointCount == 1 }
        assertTrue(isTracking())
        assertFalse(shadowOf(restarted.get()).isStoppedBySelf)
        val request = locations.getLocationRequests(LocationManager.GPS_PROVIDER).single()
        // The request's interval is the stored fastestUpdateInterval of 5 seconds.
        assertEquals(5_000L, request.intervalMillis)
        assertEquals(20f, request.minUpdateDistanceMeters)
    }

    @Test
    fun theSdksOwnTrackResumesWithoutADelegateAndIsUploadedWhenAHostsTrackReplacesIt() {
        // The test WorkManager records the upload work without running it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        challenge.updateNotification(ClimateChallengeNotification(title = "Climate", iconResId = 1))
        challenge.startLocationTracking()
        startService().destroy()
        val restarted = startService(null)
        // With no delegate set, the foreground notification takes its title from the challenge's
        // notification.
        assertEquals("Climate", shadowOf(restarted.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        tracker.notificationDelegate = delegate
        tracker.startTracking(TransitMode.walking)
        restarted.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        // Starting a host track ends the SDK's track, so two tracks exist.
        idleUntil { tracks().size == 2 }
        assertEquals(TransitMode.unknown, tracks().last().transitMode)
        val uploads = WorkManager.getInstance(app).getWorkInfosByTag(TrackUploadWorker::class.java.name).get()
        // Ending the SDK's own track enqueues one upload restricted to an unmetered network.
        assertEquals(listOf(NetworkType.UNMETERED), uploads.map { it.constraints.requiredNetworkType })

        // Switching the SDK's tracking off leaves the host's track running.
        challenge.stopLocationTracking()
        // The stop command is delivered with start id 3, and the looper is drained before the
        // checks.
        restarted.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(isTracking())
        assertFalse(shadowOf(restarted.get()).isStoppedBySelf)
    }

    @Test
    fun trackingStartsOnlyWhenActiveAndWithOneDelegate() {
        // No delegate has been set yet, so starting is refused.
        assertThrows(IllegalArgumentException::class.java) { tracker.startTracking(TransitMode.walking) }
        assertThrows(IllegalArgumentException::class.java) { tracker.notificationDelegate = null }
        // Cleared so the next set starts from no delegate; a second set while one exists is
        // refused.
        ManualTrackingService.notificationDelegate = null
        tracker.notificationDelegate = delegate
        assertThrows(IllegalArgumentException::class.java) { tracker.notificationDelegate = delegate }

        challenge.deactivate(Robolectric.buildActivity(FragmentActivity::class.java).get())
        assertThrows(IllegalArgumentException::class.java) { tracker.startTracking(TransitMode.walking) }
        // The refused start sent no service intent.
        assertNull(shadowOf(app).nextStartedService)
    }
}
