/*
 * Holds one recorded position belonging to a track.
 */
package nl.symevan.climatechange.tracking.database.entities

import android.location.Location
import androidx.annotation.Keep

@Keep
class Point(
    val id: Long = 0,
    val trackId: Long,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
    val altitude: Double,
    val speed: Float,
    val bearing: Float,
    val accuracy: Float,
) {

    /**
     * Copies coordinates, time, altitude, speed, bearing and accuracy from an Android Location
     * into a point for the given track, leaving id at its default of 0.
     */
    constructor(
        trackId: Long,
        location: Location,
    ) : this(
        trackId = trackId,
        latitude = location.latitude,
        longitude = location.longitude,
        timestamp = location.time,
        altitude = location.altitude,
        speed = location.speed,
        bearing = location.bearing,
        accuracy = location.accuracy,
    )
}
