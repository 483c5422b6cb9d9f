package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.shared.location.model.Geolocated
import de.solvaren.tracker.shared.util.CoordinateValidator
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Event emitted when a geofence is triggered.
 *
 * On construction, the provided coordinates are validated. If they are invalid,
 * an IllegalStateException is thrown with a descriptive message, indicating
 * which coordinate is invalid.
 *
 * @property trackedAtMs Unix timestamp (in milliseconds) when the event was
 *   generated.
 * @property identifier Identifier of the associated geofence.
 * @property reason Reason for the geofence event. See [Reason] for details.
 * @property latitude Latitude of the geofence event.
 * @property longitude Longitude of the geofence event.
 * @property radius Radius of the geofence, if known.
 */
@Serializable
@SerialName("GeofenceTrigger")
@ConsistentCopyVisibility
data class GeofenceTrigger internal constructor(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    val identifier: String,
    val reason: Reason,
    override val latitude: Double,
    override val longitude: Double,
    val radius: Int? = null,
) : TrackedEvent, Geolocated {

    /**
     * Not serialized; the value is fixed for this class, so it is never read from input.
     */
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.GeofenceTrigger

    /**
     * Not serialized. Radius is left out, so a null radius never shows up here, and trackedAtMs is
     * left out too.
     */
    @Transient
    override val attributes: Map<String, Any?> = mapOf<String, Any?>(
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
     * copy() also goes through this constructor, so a copy with an invalid latitude or longitude
     * throws IllegalStateException just as direct construction does.
     */
    init {
        // Validate the coordinates on construction.
        check(CoordinateValidator.isValidLatitude(latitude)) { "Invalid GeofenceTrigger.latitude: $latitude" }
        check(CoordinateValidator.isValidLongitude(longitude)) { "Invalid GeofenceTrigger.longitude: $longitude" }
    }
}
