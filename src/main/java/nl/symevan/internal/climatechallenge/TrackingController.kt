package nl.symevan.internal.climatechallenge

import android.content.Context
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.room.withTransaction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.climatechange.tracking.database.entities.Distance
import nl.symevan.climatechange.tracking.database.entities.Point
import nl.symevan.climatechange.tracking.database.entities.Track
import nl.symevan.climatechange.tracking.database.entities.TrackDetails
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import nl.symevan.climatechange.tracking.service.PreciseTrackingNotificationDelegate

/**
 * Records one track at a time for ManualTrackingService: opens the track, keeps the service in
 * the foreground with the host delegate's notifications (or, for the SDK's own location tracking,
 * with the config's notification), and stores each GPS location as a point with its distance to
 * the point before.
 */
class TrackingController(
    private val service: LifecycleService,
    private val config: TrackingConfig,
) : LocationListener {

    private val context: Context = service.applicationContext
    private val database = TrackingDatabase.getInstance(context)
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Keeps the track changes and each location's point in the order they came. */
    private val mutex = Mutex()
    private var trackId: Long? = null
    /** Whether the open track is the SDK's own location tracking rather than the host's. */
    private var locationTracking = false
    private var notificationJob: Job? = null
    private val delegate get() = ManualTrackingService.notificationDelegate

    init {
        // The updates end with the service, however it ends.
        service.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) locationManager.removeUpdates(this)
        })
    }

    suspend fun startTracking(transitMode: TransitMode, locationTracking: Boolean = false) {
        val id = mutex.withLock {
            val now = System.currentTimeMillis()
            // A track still open is ended before the next one opens.
            database.trackDao().getActiveTrack()?.let { endTrack(it.id, now) }
            this.locationTracking = locationTracking
            database.trackDao().insert(Track(transitMode = transitMode, start = now)).also { trackId = it }
        }
        record(id)
    }

    suspend fun stopTracking(discard: Boolean) {
        locationManager.removeUpdates(this)
        notificationJob?.cancel()
        mutex.withLock {
            val id = trackId ?: database.trackDao().getActiveTrack()?.id
            if (id != null) {
                if (discard) {
                    database.withTransaction {
                        database.uploadDao().deleteDistancesForTrack(id)
                        database.pointDao().deletePointsForTrack(id)
                        database.trackDao().delete(id)
                    }
                } else {
                    endTrack(id, System.currentTimeMillis())
                }
            }
            trackId = null
            locationTracking = false
        }
        @Suppress("DEPRECATION")
        service.stopForeground(true)
        service.stopSelf()
    }

    /** Ends the track; the SDK's own is then uploaded. */
    private suspend fun endTrack(id: Long, end: Long) {
        database.trackDao().endTrack(id, end)
        if (locationTracking) config.onLocationTrackingEnded()
    }

    /** Ends the SDK's own track; a host's track that replaced it runs on. */
    suspend fun stopLocationTracking() {
        if (locationTracking || trackId == null) stopTracking(false)
    }

    /** Shows the config's notification anew while the SDK's own track runs. */
    suspend fun updateLocationTrackingNotification() = mutex.withLock {
        if (locationTracking) NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, config.locationTrackingNotification())
    }

    /**
     * Resumes the open track (after the service was restarted), or ends it when tracking may not
     * run. While the SDK's location tracking is on, the open track is its own; a host's track
     * needs the host's delegate.
     */
    suspend fun restartTracking() {
        val track = database.trackDao().getActiveTrack()
        val locationTracking = config.isLocationTrackingEnabled()
        if (track == null || !config.isTrackingAllowed() || !locationTracking && delegate == null) {
            stopTracking(false)
            return
        }
        mutex.withLock {
            trackId = track.id
            this.locationTracking = locationTracking
        }
        record(track.id)
    }

    override fun onLocationChanged(location: Location) {
        service.lifecycleScope.launch { addLocation(location) }
    }

    private suspend fun addLocation(location: Location) = mutex.withLock {
        val id = trackId ?: return@withLock
        val previous = database.pointDao().getLastPoint(id)
        val pointId = database.pointDao().insert(Point(id, location))
        if (previous != null) {
            val results = FloatArray(1)
            Location.distanceBetween(previous.latitude, previous.longitude, location.latitude, location.longitude, results)
            database.uploadDao().insert(Distance(pointId, results[0]))
        }
    }

    private fun record(id: Long) {
        val notification = if (locationTracking) {
            config.locationTrackingNotification()
        } else {
            val delegate = checkNotNull(delegate)
            notificationBuilder(delegate).also { delegate.onBuildInitializationNotification(it, context) }.build()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            service.startForeground(NOTIFICATION_ID, notification)
        }
        val settings = TrackingSettingsHolder.trackingSettings
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, settings.fastestUpdateInterval, settings.minDistance, this, Looper.getMainLooper()
        )
        notificationJob?.cancel()
        notificationJob = if (locationTracking) null else service.lifecycleScope.launch {
            database.detailsDao().getDetails(id).filterNotNull().collect { showTrackingNotification(it) }
        }
    }

    private fun showTrackingNotification(details: TrackDetails) {
        val delegate = delegate ?: return
        val builder = notificationBuilder(delegate).also { delegate.onBuildTrackingNotification(it, context, details) }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    private fun notificationBuilder(delegate: PreciseTrackingNotificationDelegate): NotificationCompat.Builder =
        NotificationCompat.Builder(context, delegate.onCreateChannel(context))
            .also { delegate.onSetCommonNotificationParameters(it, context) }

    private companion object {
        const val NOTIFICATION_ID = 0x5cc
    }
}
