package nl.symevan.internal.climatechallenge

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.NetworkType
import nl.symevan.climatechange.ClimateChallenge

/**
 * The tracking config of the climate challenge: tracking runs while the challenge is active or
 * while the SDK tracks the location itself, with the notification given to configure or
 * updateNotification; the SDK's ended tracks are uploaded over mobile data only when
 * isCellularUploadEnabled.
 */
class ManualTrackingCallbacks(
    private val context: Context,
    private val climateChallenge: ClimateChallenge,
) : TrackingConfig {

    override fun isTrackingAllowed(): Boolean = climateChallenge.isActive || climateChallenge.isLocationTrackingEnabled

    override fun isLocationTrackingEnabled(): Boolean = climateChallenge.isLocationTrackingEnabled

    override fun locationTrackingNotification(): Notification {
        val given = ClimateChallengeImpl.instance?.notification
        given?.notification?.let { return it }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, given?.title ?: CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(given?.iconResId ?: context.applicationInfo.icon)
            .setContentTitle(given?.title)
            .setContentText(given?.subtitle)
            .setOngoing(true)
            .build()
    }

    override fun onLocationTrackingEnded() {
        val networkType = if (climateChallenge.isCellularUploadEnabled) NetworkType.CONNECTED else NetworkType.UNMETERED
        climateChallenge.preciseLocationTracker.uploadTracks(context, networkType)
    }

    private companion object {
        const val CHANNEL_ID = "sccsdk_location_tracking"
    }
}
