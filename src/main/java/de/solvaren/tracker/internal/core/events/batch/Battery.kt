/*
 * A battery reading stamped with its time, serialized under the type name Battery with the keys
 * tracked_at_ms, level and is_charging. The Transient type and payload stay out of the JSON;
 * extras gives level and isCharging under the keys level and charging.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The battery's charge in percent (-1 when unknown) and whether it is charging.
 */
@Serializable
@SerialName("Battery")
internal data class Battery(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val level: Int,
    @SerialName("is_charging") val isCharging: Boolean
) : TrackedEvent {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Battery

    @Transient
    override val payload: Map<String, Any> = mapOf(
        "level" to level,
        "charging" to isCharging
    )
}
