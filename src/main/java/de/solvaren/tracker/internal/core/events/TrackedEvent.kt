package de.solvaren.tracker.internal.core.events

/**
 * An event that keeps its values in [payload] or in [attributes]; [extras] reads both, leaving out
 * null values.
 */
interface TrackedEvent : BaseEvent {
    val payload: Map<String, Any> get() = emptyMap()

    val attributes: Map<String, Any?> get() = emptyMap()

    override val extras: Map<String, Any>
        get() = buildMap {
            putAll(payload)
            attributes.forEach { (key, value) -> if (value != null) put(key, value) }
        }
}
