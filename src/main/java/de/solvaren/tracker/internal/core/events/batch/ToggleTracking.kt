/*
 * Describes a timestamped tracking on/off event. kotlinx.serialization writes the timestamp, state
 * and reason under the keys given and skips the derived type and data.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.DataEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "ToggleTracking")
internal data class ToggleTracking(
    @SerialName(value = "tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName(value = "toggle_tracking_state")
    val state: Boolean,
    @SerialName(value = "toggle_tracking_reason")
    val reason: Reason,
) : DataEvent {
    /**
     * Constants are encoded by their names, so renaming one changes the encoded output.
     */
    @Serializable
    enum class Reason {
        FORCE,
        LOCATION_SERVICE,
        PERMISSION,
        UNKNOWN
    }

    @kotlinx.serialization.Transient
    override val type: BaseEvent.Type = BaseEvent.Type.ToggleTracking

    /**
     * Puts reason in as its name string; for example, PERMISSION yields "PERMISSION".
     */
    @kotlinx.serialization.Transient
    override val data: Map<String, Any> = mapOf(
        "state" to state,
        "reason" to reason.name
    )
}
