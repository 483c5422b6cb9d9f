/*
 * Lets the host app shape the tracking notifications. It returns a string from onCreateChannel,
 * sets common builder options, and fills the builder for the initial notification and for one
 * showing a track's details.
 */
package nl.symevan.climatechange.tracking.service

import android.content.Context
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import nl.symevan.climatechange.tracking.database.entities.TrackDetails

@Keep
interface PreciseTrackingNotificationDelegate {

    fun onCreateChannel(context: Context): String

    fun onSetCommonNotificationParameters(builder: NotificationCompat.Builder, context: Context)

    fun onBuildInitializationNotification(builder: NotificationCompat.Builder, context: Context)

    fun onBuildTrackingNotification(builder: NotificationCompat.Builder, context: Context, details: TrackDetails)
}
