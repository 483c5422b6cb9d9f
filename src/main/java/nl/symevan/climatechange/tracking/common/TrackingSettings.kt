/*
 * Pair of location update settings, the fastest update interval and minimum distance, replaced as
 * a whole through copy.
 */
package nl.symevan.climatechange.tracking.common

import androidx.annotation.Keep

@Keep
data class TrackingSettings(
    val fastestUpdateInterval: Long = 1000L,
    val minDistance: Float = 5f
)
