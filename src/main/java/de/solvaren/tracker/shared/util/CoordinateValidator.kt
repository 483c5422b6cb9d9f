package de.solvaren.tracker.shared.util

/**
 * Checks WGS84 coordinates: a latitude lies in [-90, 90], a longitude in [-180, 180]; NaN is never
 * valid.
 */
object CoordinateValidator {

    @JvmStatic
    fun isValidLatitude(latitude: Double): Boolean = latitude in -90.0..90.0

    @JvmStatic
    fun isValidLongitude(longitude: Double): Boolean = longitude in -180.0..180.0
}
