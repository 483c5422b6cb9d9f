/*
 * Drives tracking from two pieces of state: the persisted tracking_active flag, which says
 * tracking should run, and the in-memory running flag, which says location updates, notification
 * and workers are set up in this process. start and stop set the flag and record a forced
 * ToggleTracking; resume sets everything up or falls into autoStop when a permission or location
 * is missing, and halt tears it down. toggleStandby closes the gap in a new process, where the
 * flag is true but running is false.
 */
package de.solvaren.tracker.impl.control

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import de.solvaren.tracker.AutoStartEvent
import de.solvaren.tracker.AutoStopEvent
import de.solvaren.tracker.LocationEvent
import de.solvaren.tracker.Reason
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.common.SettingsProvider
import de.solvaren.tracker.common.notification.NotificationServiceManager
import de.solvaren.tracker.impl.common.recording.EventRecorder
import de.solvaren.tracker.impl.common.time.Clock
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import de.solvaren.tracker.internal.work.BatteryCheckerWorker
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorker
import de.solvaren.tracker.internal.work.OnDemandTransmitterWorker
import de.solvaren.tracker.internal.work.TrackerCheckerWorker
import java.util.concurrent.TimeUnit

/**
 * Turns tracking on and off. While tracking runs, the foreground service shows the settings'
 * notification, each location update is recorded as a Waypoint and handed to the callback as a
 * LocationEvent, and the checker and transmitter workers are scheduled. Whether tracking is on is
 * kept in the tracker's preferences, so that a restart can resume it.
 */
internal class TrackingController(
    private val context: Context,
    private val clock: Clock,
    private val recorder: EventRecorder,
    private val settingsProvider: SettingsProvider,
    private val notifications: NotificationServiceManager,
    private val callback: SolvaRen.Callback,
) : LocationListener {

    private val prefs = context.getSharedPreferences(SettingsProvider.PREFS, Context.MODE_PRIVATE)
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var running = false

    val isTrackingActive: Boolean get() = prefs.getBoolean(KEY_TRACKING_ACTIVE, false)

    /**
     * Lists whichever of the two location permissions is not granted; both are required, so
     * granting only coarse gives [ACCESS_FINE_LOCATION].
     */
    val deniedPermissions: List<String>
        get() = REQUIRED_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }

    val isLocationEnabled: Boolean get() = LocationManagerCompat.isLocationEnabled(locationManager)

    fun start() {
        // The flag is written before resume, so a failing resume's autoStop leaves it false and
        // records a second ToggleTracking after the forced one.
        setTrackingActive(true)
        recorder.record(ToggleTracking(clock.now(), true, ToggleTracking.Reason.FORCE))
        resume()
    }

    fun stop() {
        // halt cancels only the periodic workers, so the on-demand upload enqueued below is not
        // affected; REPLACE keeps one pending upload however often stop is called.
        halt()
        setTrackingActive(false)
        recorder.record(ToggleTracking(clock.now(), false, ToggleTracking.Reason.FORCE))
        // Sends what was tracked up to now, once online.
        WorkManager.getInstance(context).enqueueUniqueWork(
            WORK_ON_DEMAND, ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(OnDemandTransmitterWorker::class.java).setConstraints(ONLINE).build()
        )
    }

    /**
     * Records the standby change; when tracking is on but not running in this process (after a
     * reboot or an app update), it is resumed and the callback gets AutoStartEvent(RESTART).
     */
    fun toggleStandby(reason: ToggleStandby.Reason) {
        val active = isTrackingActive
        // Standby is the opposite of tracking: with tracking on, the event says standby false.
        recorder.record(ToggleStandby(clock.now(), !active, reason))
        // AutoStartEvent only follows a resume that succeeded; a failed resume has already sent
        // its AutoStopEvent.
        if (active && !running && resume()) {
            callback.onEvent(AutoStartEvent(Reason.RESTART))
        }
    }

    fun updateNotification(notification: Notification) {
        // While not running the notification is dropped; the next resume shows the one from the
        // current settings instead.
        if (running) {
            notifications.show(notification)
        }
    }

    private fun resume(): Boolean {
        // Permissions are checked before the location setting, so with both missing the stop
        // reason is PERMISSION.
        if (deniedPermissions.isNotEmpty()) {
            autoStop(Reason.PERMISSION, ToggleTracking.Reason.PERMISSION)
            return false
        }
        if (!isLocationEnabled) {
            autoStop(Reason.LOCATION_SERVICE, ToggleTracking.Reason.LOCATION_SERVICE)
            return false
        }
        notifications.show(settingsProvider.getSettings().notification)
        for (provider in PROVIDERS) {
            // Providers the device lacks are skipped; each other one delivers to this listener on
            // the main thread, with 10 s and 10 m as the minimum time and distance between
            // updates.
            if (locationManager.allProviders.contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper())
            }
        }
        // KEEP leaves already scheduled periodic work as it is, so a repeated resume does not
        // restart its period.
        schedule()
        // Set only after every step succeeded; both failure paths leave it false through halt.
        running = true
        return true
    }

    private fun halt() {
        locationManager.removeUpdates(this)
        notifications.remove()
        val workManager = WorkManager.getInstance(context)
        // The on-demand upload is not in this list and keeps running after halt.
        PERIODIC_WORK.forEach { workManager.cancelUniqueWork(it) }
        running = false
    }

    /**
     * Like stop, but without the upload, with the given reason recorded, and with the callback
     * told.
     */
    private fun autoStop(reason: Reason, trackingReason: ToggleTracking.Reason) {
        halt()
        setTrackingActive(false)
        recorder.record(ToggleTracking(clock.now(), false, trackingReason))
        callback.onEvent(AutoStopEvent(reason))
    }

    private fun schedule() {
        val workManager = WorkManager.getInstance(context)
        // Only the transmitter waits for a network; 15 minutes is the shortest period WorkManager
        // allows, and the battery checker runs hourly.
        workManager.enqueueUniquePeriodicWork(
            WORK_TRANSMITTER, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(EventBatchTransmitterWorker::class.java, 15, TimeUnit.MINUTES)
                .setConstraints(ONLINE).build()
        )
        workManager.enqueueUniquePeriodicWork(
            WORK_TRACKER_CHECKER, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(TrackerCheckerWorker::class.java, 15, TimeUnit.MINUTES).build()
        )
        workManager.enqueueUniquePeriodicWork(
            WORK_BATTERY_CHECKER, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(BatteryCheckerWorker::class.java, 1, TimeUnit.HOURS).build()
        )
    }

    private fun setTrackingActive(active: Boolean) {
        prefs.edit().putBoolean(KEY_TRACKING_ACTIVE, active).apply()
    }

    /**
     * The waypoint keeps the fix's own time, not the clock's; optional values the fix lacks become
     * null, and a missing provider becomes "unknown".
     */
    override fun onLocationChanged(location: Location) {
        recorder.record(
            Waypoint(
                trackedAtMs = location.time,
                latitude = location.latitude,
                longitude = location.longitude,
                accuracy = location.accuracy,
                speed = if (location.hasSpeed()) location.speed else null,
                altitude = if (location.hasAltitude()) location.altitude else null,
                bearing = if (location.hasBearing()) location.bearing else null,
                provider = location.provider ?: "unknown",
            )
        )
        callback.onEvent(LocationEvent(location))
    }

    override fun onProviderDisabled(provider: String) {
        // One provider going off stops tracking only when location is off altogether; turning off
        // GPS with network location still on keeps it running.
        if (running && !isLocationEnabled) {
            autoStop(Reason.LOCATION_SERVICE, ToggleTracking.Reason.LOCATION_SERVICE)
        }
    }

    /**
     * Nothing resumes tracking here once autoStop has ended it; it takes another start.
     */
    override fun onProviderEnabled(provider: String) {
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    companion object {
        val REQUIRED_PERMISSIONS = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        private const val MIN_TIME_MS = 10_000L
        private const val MIN_DISTANCE_M = 10f
        private const val KEY_TRACKING_ACTIVE = "tracking_active"
        const val WORK_TRANSMITTER = "de.solvaren.tracker.transmitter"
        const val WORK_TRACKER_CHECKER = "de.solvaren.tracker.tracker_checker"
        const val WORK_BATTERY_CHECKER = "de.solvaren.tracker.battery_checker"
        const val WORK_ON_DEMAND = "de.solvaren.tracker.on_demand"
        private val ONLINE = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        private val PERIODIC_WORK = listOf(WORK_TRANSMITTER, WORK_TRACKER_CHECKER, WORK_BATTERY_CHECKER)
    }
}
