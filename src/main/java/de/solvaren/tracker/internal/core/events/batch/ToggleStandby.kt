/*
 * Describes a timestamped standby on/off event. Only the timestamp, state and reason are encoded.
 * The type and the data map are derived when the object is built.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.DataEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "ToggleStandby")
internal data class ToggleStandby(
    @SerialName(value = "tracked_at_ms")
    override val trackedAtMs: Long,
    @SerialName(value = "toggle_standby_state")
    val state: Boolean,
    @SerialName(value = "toggle_standby_reason")
    val reason: Reason,
) : DataEvent {
    /**
     * Constants are encoded by their names, so renaming one changes the encoded output.
     */
    @Serializable
    enum class Reason {
        ACTIVITY_TRANSITION,
        CLUSTER,
        GEOFENCE,
        STEPS,
        RESTART,
    }

    @kotlinx.serialization.Transient
    override val type: BaseEvent.Type = BaseEvent.Type.ToggleStandby

    /**
     * Exposes reason as its name string; for example, CLUSTER becomes "CLUSTER".
     */
    @kotlinx.serialization.Transient
    override val data: Map<String, Any> = mapOf(
        "state" to state,
        "reason" to reason.name
    )
}
