/*
 * Drives the tracker's public API end to end under Robolectric. `initialize` sets the tracker up
 * with a test WorkManager and collects the events its callback receives, while `stored` and
 * `storedJson` read back what reached the database. The first test binds a foreground service it
 * built itself, starts tracking, feeds one GPS fix and stops. It then checks the notification, the
 * stored events and the scheduled work. The other tests show that missing permissions or a
 * disabled location service end tracking with an auto-stop reason.
 */
package de.solvaren.tracker.internal

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.solvaren.tracker.*
import de.solvaren.tracker.impl.control.TrackingController
import de.solvaren.tracker.internal.services.state.StateForegroundService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SolvaRenImplTest {

    private val tracker = SolvaRen.instance
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Grants exactly the permissions the tracker reports as required.
     */
    private fun grantPermissions() = shadowOf(app).grantPermissions(*tracker.requiredPermissions.toTypedArray())

    @Test
    fun startTracksLocationsInTheForegroundUntilStopAndClearDataEmptiesTheStore() {
        val events = initialize()
        grantPermissions()
        val service = Robolectric.buildService(StateForegroundService::class.java).create().get()
        // Registering this binder makes the tracker's `bindService` reach the service built here,
        // so its foreground state can be inspected.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, StateForegroundService::class.java), service.onBind(Intent())
        )

        tracker.start()
        // Idling runs the work that `start` posted to the main looper.
        idle()

        assertTrue(tracker.isTrackingActive())
        assertSame(tracker.settings.notification, shadowOf(service).lastForegroundNotification)
        val update = notification("Still tracking")
        // Replacing the notification while tracking must reach the running foreground service.
        tracker.notification(update)
        assertSame(update, shadowOf(service).lastForegroundNotification)

        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.37; longitude = 8.54; accuracy = 8f; time = 1234L
        }
        // One fix at 47.37, 8.54 with time 1234 becomes both a LocationEvent for the callback and
        // a stored Waypoint whose tracked_at_ms is the fix time.
        shadowOf(locationManager).simulateLocation(location)
        idle()

        assertEquals(listOf(LocationEvent(location)), events)
        val waypoint = storedJson().single { it.getString("event") == "Waypoint" }
        assertEquals(1234L, waypoint.getLong("tracked_at_ms"))
        assertEquals(47.37, waypoint.getDouble("latitude"), 0.0)

        tracker.stop()
        idle()

        assertFalse(tracker.isTrackingActive())
        assertTrue(shadowOf(service).isForegroundStopped)
        // The checker workers ran once on start.
        assertEquals(listOf("ToggleTracking", "Waypoint", "ToggleTracking"), storedTypes() - CHECKER_EVENTS)
        // Stopping leaves the unique transmitter work cancelled, while the on-demand unique work
        // still has its one entry.
        val workManager = WorkManager.getInstance(app)
        assertEquals(WorkInfo.State.CANCELLED,
            workManager.getWorkInfosForUniqueWork(TrackingController.WORK_TRANSMITTER).get().single().state)
        assertEquals(1, workManager.getWorkInfosForUniqueWork(TrackingController.WORK_ON_DEMAND).get().size)

        // Clearing data after stop removes every stored event, so the type list is empty.
        tracker.clearData()
        assertEquals(emptyList<String>(), storedTypes())
    }

    @Test
    fun startWithoutPermissionsStopsAgainForThePermissionReason() {
        val events = initialize()

        // Before any grant, every required permission is reported as denied.
        assertFalse(tracker.hasRequiredPermissions())
        assertEquals(tracker.requiredPermissions, tracker.deniedRequiredPermissions)
        // Start fails at once: the callback gets one AutoStopEvent, and the stored toggle event
        // carries the reason by name.
        tracker.start()

        assertEquals(listOf(AutoStopEvent(Reason.PERMISSION)), events)
        assertFalse(tracker.isTrackingActive())
        assertEquals("PERMISSION", storedJson().last().getString("toggle_tracking_reason"))
    }

    @Test
    fun locationServiceOffIsAskedForAndStopsTracking() {
        val events = initialize()
        grantPermissions()
        tracker.start()
        assertTrue(tracker.hasRequiredLocationSettings())

        // Turning location off while tracking is expected to auto-stop with reason
        // LOCATION_SERVICE.
        shadowOf(locationManager).setLocationEnabled(false)
        idle()

        assertEquals(listOf(AutoStopEvent(Reason.LOCATION_SERVICE)), events)
        assertFalse(tracker.isTrackingActive())
        assertFalse(tracker.hasRequiredLocationSettings())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts the system location-source settings screen for a result, passing request code 7
        // through unchanged.
        tracker.requestRequiredLocationSettings(activity, 7)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.action)
        assertEquals(7, request.requestCode)
    }

    companion object {
        /**
         * Event types the checker workers store on start. Subtracting this set drops every
         * occurrence of each type.
         */
        val CHECKER_EVENTS = setOf("Work", "Battery", "BatterySettings")
    }
}
