/*
 * Records the battery optimization and power-save flags as a tracked event, serialized as
 * "BatterySettings" with snake_case field names.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("BatterySettings")
internal data class BatterySettings(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    @SerialName("battery_optimizations") val batteryOptimizations: Boolean,
    @SerialName("power_save_mode") val powerSaveMode: Boolean
) : TrackedEvent {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.BatterySettings

    /**
     * Rebuilt from the two flags at each construction, deserialization included, so it stays out
     * of the serialized JSON; its keys differ from the serial names.
     */
    @Transient
    override val payload: Map<String, Any> = mapOf(
        "optimizations" to batteryOptimizations,
        "powerSave" to powerSaveMode
    )
}
