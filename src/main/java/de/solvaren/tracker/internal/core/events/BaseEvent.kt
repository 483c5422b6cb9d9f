package de.solvaren.tracker.internal.core.events

import kotlinx.serialization.Serializable

sealed interface BaseEvent {
    /**
     * Points to the underlying [Event] inside the json field `event`.
     */
    @Serializable
    enum class Type(isInternal: Boolean = false) {
        Acceleration,
        AndroidActivityTransition,
        Battery,
        BatterySettings,
        Connectivity,
        Debug,
        GeofenceCreate,
        GeofenceTrigger,
        ToggleStandby,
        ToggleTracking,
        Waypoint,

        // Internal events that might not be part of any persistent data
        Cluster(true),
        MachineState(true),
        Step(true),
        Transmission(true),
        Work(true)
    }

    /**
     * This is a timestamp in milliseconds; Acceleration serializes it under tracked_at_ms.
     */
    val trackedAtMs: Long
    /**
     * These are event-specific values keyed by name; for example, Acceleration puts its magnitude
     * under "magnitude".
     */
    val extras: Map<String, Any>
    val type: Type
}
