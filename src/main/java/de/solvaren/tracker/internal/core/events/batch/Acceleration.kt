package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.BatchEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The [Event] stores a single acceleration metric.
 *
 * @param trackedAtMs A timestamp in milliseconds representing the moment the acceleration was measured.
 */
@Serializable
@SerialName("Acceleration")
class Acceleration(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val magnitude: Float,
) : BatchEvent {

    /**
     * type and extras are derived and not serialized. On decoding, their initializers rebuild them
     * from the constructor values.
     */
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Acceleration

    @Transient
    override val extras: Map<String, Any> = mapOf(
        "magnitude" to magnitude,
    )

    /**
     * Compares object instance on the content level.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Acceleration) return false

        // compareTo gives NaN == NaN and 0.0f != -0.0f, unlike IEEE ==. That matches
        // Float.hashCode, which keeps equal instances hashing alike.
        return trackedAtMs == other.trackedAtMs &&
                magnitude.compareTo(other.magnitude) == 0
    }

    /**
     * Returns the hash code of the instance by applying the content level fingerprint.
     */
    override fun hashCode(): Int {
        // This uses the same two fields as equals.
        var result = trackedAtMs.hashCode()
        result = 31 * result + magnitude.hashCode()
        return result
    }

    /**
     * Returns a human-readable string representation of this instance.
     */
    override fun toString(): String = "" +
            "Acceleration(" +
            "trackedAtMs=$trackedAtMs" +
            ", magnitude=$magnitude" +
            ")"

}
