/*
 * Optional notification settings: either a prebuilt Notification or a title, subtitle and icon,
 * all nullable.
 */
package nl.symevan.climatechange

import android.app.Notification
import androidx.annotation.Keep

@Keep
class ClimateChallengeNotification(
    val notification: Notification? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val iconResId: Int? = null
)
