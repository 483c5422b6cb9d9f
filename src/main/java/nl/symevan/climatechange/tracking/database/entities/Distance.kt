package nl.symevan.climatechange.tracking.database.entities

import androidx.annotation.Keep

/**
 * The distance in metres from a point to the point recorded before it in the same track
 * (table `distance`).
 */
@Keep
class Distance(
    val pointId: Long,
    val distanceToPreviousPoint: Float,
)
