/*
 * Records the current network status as a tracked event serialized under the "Connectivity" name,
 * with the timestamp written as tracked_at_ms.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Connectivity")
internal data class Connectivity(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val status: Status
) : TrackedEvent {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Connectivity

    /**
     * Holds the enum value itself, not its name; it is derived from status on each construction
     * and not serialized.
     */
    @Transient
    override val payload: Map<String, Any> = mapOf("status" to status)

    @Serializable
    enum class Status {
        MOBILE,
        WIFI,
        DISCONNECTED,
        OTHER
    }
}
