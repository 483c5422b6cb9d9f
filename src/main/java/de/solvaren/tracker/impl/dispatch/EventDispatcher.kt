/*
 * Splits each incoming event into its recordable parts and passes them one at a time to the shared
 * recorder: every transition, every geofence trigger, or the battery reading followed by the
 * battery settings. An event with an empty list records nothing.
 */
package de.solvaren.tracker.impl.dispatch

import de.solvaren.tracker.impl.common.recording.EventRecorder
import de.solvaren.tracker.impl.events.ActivityTransitionEvent
import de.solvaren.tracker.impl.events.BatteryEvent
import de.solvaren.tracker.impl.events.GeofenceEvent

/**
 * Hands the events that receivers and workers build on to the recorder.
 */
internal class EventDispatcher(private val recorder: EventRecorder) {

    fun dispatch(event: ActivityTransitionEvent) {
        event.transitions.forEach(recorder::record)
    }

    fun dispatch(event: GeofenceEvent) {
        event.triggers.forEach(recorder::record)
    }

    fun dispatch(event: BatteryEvent) {
        recorder.record(event.battery)
        recorder.record(event.batterySettings)
    }
}
