/*
 * Public entry point for manual precise location tracking. Start and stop requests go as intents
 * to ManualTrackingService; tracks, points and the active state are read from the tracking
 * database as Flows; uploads are queued through WorkManager. Construction installs the service
 * callbacks and loads stored settings into the shared TrackingSettingsHolder, which
 * customizeSettings later overwrites and saves. A notification delegate must be set once, before
 * startTracking or stopTracking, since both throw without it.
 */
package nl.symevan.climatechange.tracking

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.tracking.common.TrackingSettings
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.climatechange.tracking.database.entities.Point
import nl.symevan.climatechange.tracking.database.entities.TrackDetails
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import nl.symevan.climatechange.tracking.service.PreciseTrackingNotificationDelegate
import nl.symevan.climatechange.tracking.upload.TrackUploadWorker
import nl.symevan.internal.climatechallenge.LocationPermissionCheck
import nl.symevan.internal.climatechallenge.ManualTrackingCallbacks
import nl.symevan.internal.climatechallenge.TrackDetailsDao
import nl.symevan.internal.climatechallenge.TrackingPreferences
import nl.symevan.internal.climatechallenge.TrackingSettingsHolder

@Keep
class PreciseLocationTracker(
  private val context: Context,
  private val climateChallenge: ClimateChallenge,
) {
  private val settings = TrackingPreferences(context)
  /**
   * The database is opened lazily, on the first call to isTrackingActiveFlow.
   */
  private val detailsDao: TrackDetailsDao by lazy {
    TrackingDatabase.getInstance(context).detailsDao()
  }

  /**
   * Runs for every instance, so a second instance installs new service callbacks and reloads the
   * holder from preferences again.
   */
  init {
    ManualTrackingService.setTrackingConfig(
      ManualTrackingCallbacks(context, climateChallenge))
    TrackingSettingsHolder.trackingSettings =
      settings.load(TrackingSettingsHolder.trackingSettings)
  }

  /**
   * Backed by the ManualTrackingService companion, so the value is shared by every instance. A
   * second assignment throws even with the same value; assigning null stores it and then throws
   * below, leaving the property open to another assignment.
   */
  var notificationDelegate: PreciseTrackingNotificationDelegate?
    get() = ManualTrackingService.notificationDelegate
    set(value) {
      if (ManualTrackingService.notificationDelegate != null) {
        throw IllegalArgumentException("Notification delegate is already set")
      }
      ManualTrackingService.notificationDelegate = value

      checkNotificationDelegate()
      // Only continue in the background when permission and GPS provider are available
      if (isLocationTypesPresent()) {
        // The scope belongs to no lifecycle and nothing waits for it, so the setter returns before
        // the background permission check finishes.
        CoroutineScope(Job() + Dispatchers.IO).launch {
          LocationPermissionCheck.check(context, LocationPermissionCheck.Request.BACKGROUND)
        }
      }
    }

  fun startTracking(transitMode: TransitMode) {
    // Startup is refused while the ClimateChallenge is inactive; stopTracking has no such check,
    // so a running track can still be stopped.
    if (!climateChallenge.isActive) {
      throw IllegalArgumentException("${ClimateChallenge::class.simpleName} should be active in order to start tracking")
    }

    callManualTrackingService {
      val intent = Intent(context, ManualTrackingService::class.java)
      intent.action = "startTracking"
      intent.putExtra("transitMode", transitMode)
      context.startService(intent)
    }
  }

  fun stopTracking(discardTrackedLocations: Boolean = false) {
    callManualTrackingService {
      val intent = Intent(context, ManualTrackingService::class.java)
      intent.action = "stopTracking"
      // With the default false, a plain stopTracking() sends discardData=false.
      intent.putExtra("discardData", discardTrackedLocations)
      context.startService(intent)
    }
  }

  private fun checkNotificationDelegate() {
    if (notificationDelegate == null) {
      throw IllegalArgumentException("Notification manager is required for ${PreciseLocationTracker::class.simpleName}")
    }
  }

  /**
   * The block runs with the service companion as receiver, and only once a delegate is present.
   */
  private fun callManualTrackingService(block: ManualTrackingService.Companion.() -> Unit) {
    checkNotificationDelegate()
    ManualTrackingService.block()
  }

  private fun isLocationTypesPresent(): Boolean {
    // Any throw, from the two checks or the system-service cast, makes this return false; the
    // messages are never shown to anyone.
    return runCatching {
      val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
      if (ContextCompat.checkSelfPermission(
          context,
          Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
      ) {
        throw IllegalArgumentException("Error starting location tracking - lacking permissions")
      }
      if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        throw IllegalArgumentException("Error starting location tracking - location provider ${LocationManager.GPS_PROVIDER} is not available")
      }
    }.isSuccess
  }

  fun customizeSettings(block: TrackingSettings.() -> TrackingSettings) {
    // The block receives the current settings and returns their replacement; for example, {
    // copy(minDistance = 10f) } keeps the current interval and stores 10f.
    val newSettings = trackingSettings.block()
    // Only these two fields are saved, and apply() writes them asynchronously while the holder
    // changes at once.
    settings.preferences.edit()
      .putLong("fastestInterval", newSettings.fastestUpdateInterval)
      .putFloat("minDistance", newSettings.minDistance)
      .apply()
    TrackingSettingsHolder.trackingSettings = newSettings
  }

  /**
   * Reads the shared holder, so changes made through any instance show up here.
   */
  val trackingSettings: TrackingSettings
    get() = TrackingSettingsHolder.trackingSettings

  fun getTrackPoints(trackId: Long): Flow<List<Point>> =
    TrackingDatabase.getInstance(context).pointDao().getPointsForTrack(trackId)

  fun getAllTracksFlow(): Flow<List<TrackDetails>> = TrackingDatabase.getInstance(context).uploadDao().all

  fun isTrackingActiveFlow(): Flow<Boolean> = detailsDao.isTrackingActive()

  /**
   * The public overload always waits for any connected network.
   */
  fun uploadTracks(context: Context) = uploadTracks(context, NetworkType.CONNECTED)

  /** The SDK's own uploads wait for the network type that its cellular setting allows. */
  internal fun uploadTracks(context: Context, networkType: NetworkType) {
    val request = OneTimeWorkRequestBuilder<TrackUploadWorker>()
      .setConstraints(
        Constraints.Builder()
          .setRequiredNetworkType(networkType)
          .build()
      )
      .build()
    // Each call enqueues a new, unnamed request, so repeated calls can leave several uploads
    // queued.
    WorkManager.getInstance(context).enqueue(request)
  }
}
