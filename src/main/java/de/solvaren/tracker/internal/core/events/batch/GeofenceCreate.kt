/*
 * Defines a serializable geofence-creation event whose coordinates are checked at construction and
 * whose type tag and attribute map stay out of the serialized form.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.shared.location.model.Geolocated
import de.solvaren.tracker.shared.util.CoordinateValidator
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The internal constructor with ConsistentCopyVisibility also makes copy internal, so only code in
 * this module can build instances.
 */
@Serializable
@SerialName("GeofenceCreate")
@ConsistentCopyVisibility
data class GeofenceCreate internal constructor(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    val identifier: String,
    val reason: Reason,
    override val latitude: Double,
    override val longitude: Double,
    val radius: Int,
) : TrackedEvent, Geolocated {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.GeofenceCreate

    /**
     * Built once from the constructor values and leaves out radius and trackedAtMs; for example,
     * ENTER at 52.5, 13.4 gives reason=ENTER, lat=52.5, lon=13.4.
     */
    @Transient
    override val attributes = mapOf<String, Any?>(
        "id" to this.identifier,
        "reason" to this.reason,
        "lat" to this.latitude,
        "lon" to this.longitude,
    )

    @Serializable
    enum class Reason {
        ENTER,
        EXIT,
        DWELL,
    }

    /**
     * check throws IllegalStateException; latitude is tested first, so when both values are bad
     * the message names latitude.
     */
    init {
        // Validate the coordinates on construction.
        check(CoordinateValidator.isValidLatitude(latitude)) { "Invalid GeofenceCreate.latitude: $latitude" }
        check(CoordinateValidator.isValidLongitude(longitude)) { "Invalid GeofenceCreate.longitude: $longitude" }
    }
}
