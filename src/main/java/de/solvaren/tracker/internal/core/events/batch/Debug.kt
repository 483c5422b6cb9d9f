/*
 * Records a free-text debug note with a topic as a tracked event serialized as "Debug"; type and
 * payload are derived at construction and excluded from serialization.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Debug")
internal data class Debug(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val topic: String,
    val comment: String,
) : TrackedEvent {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Debug

    /**
     * Keys match the property names, unlike the snake_case serial name of the timestamp.
     */
    @Transient
    override val payload: Map<String, Any> = mapOf(
        "topic" to topic,
        "comment" to comment
    )
}
