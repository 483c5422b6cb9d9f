/*
 * A worker-run record serialized under the type name Work with its time and name. The Transient
 * type and payload stay out of the JSON, and extras gives the name under the key name.
 */
package de.solvaren.tracker.internal.core.events.checker

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Recorded by each run of a worker, under the worker's name.
 */
@Serializable
@SerialName("Work")
data class CheckerEvent(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val name: String,
) : TrackedEvent {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Work

    @Transient
    override val payload: Map<String, Any> = mapOf("name" to name)
}
