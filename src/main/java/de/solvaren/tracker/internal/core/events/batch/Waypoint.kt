/*
 * Models one location fix as a serializable tracked event, checking at construction that accuracy
 * is not negative and that both coordinates pass the shared validator.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.shared.util.CoordinateValidator
import de.solvaren.tracker.shared.location.model.Geolocated
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Waypoint")
data class Waypoint(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    override val latitude: Double,
    override val longitude: Double,
    val accuracy: Float,
    val speed: Float? = null,
    val altitude: Double? = null,
    val bearing: Float? = null,
    val provider: String,
) : TrackedEvent, Geolocated {
    init {
        // Each check throws IllegalStateException naming the bad value, so no Waypoint with such a
        // field is ever built; zero accuracy passes.
        if (accuracy < 0) throw IllegalStateException("Invalid Waypoint.accuracy: $accuracy")
        if (!CoordinateValidator.isValidLatitude(latitude)) throw IllegalStateException("Invalid Waypoint.latitude: $latitude")
        if (!CoordinateValidator.isValidLongitude(longitude)) throw IllegalStateException("Invalid Waypoint.longitude: $longitude")
    }

    /**
     * Transient keeps this fixed type out of the serialized fields.
     */
    @Transient
    override val type = BaseEvent.Type.Waypoint

    /**
     * Computed once from constructor values; speed, altitude, bearing and provider are not
     * included.
     */
    @Transient
    override val attributes: Map<String, Any> = mapOf(
        "lat" to latitude,
        "lon" to longitude,
        "acc" to accuracy,
    )
}
