package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackedEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One activity transition as reported by activity recognition: the DetectedActivity type and the
 * ActivityTransition type (enter or exit).
 */
@Serializable
@SerialName("AndroidActivityTransition")
data class AndroidActivityTransition(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    @SerialName("activity_type") val activityType: Int,
    @SerialName("transition_type") val transitionType: Int,
) : TrackedEvent {
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.AndroidActivityTransition

    @Transient
    override val payload: Map<String, Any> = mapOf(
        "activity" to activityType,
        "transition" to transitionType
    )
}
