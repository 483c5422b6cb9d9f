package de.solvaren.tracker.internal.core.events

/**
 * An event that keeps its values in [data], which [extras] gives.
 */
interface DataEvent : BaseEvent {
    val data: Map<String, Any>

    override val extras: Map<String, Any> get() = data
}
