package de.solvaren.tracker.shared.location.model

/**
 * Something that sits at one point on the map.
 */
interface Geolocated {
    val latitude: Double
    val longitude: Double
}
