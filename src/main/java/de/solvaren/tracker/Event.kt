/*
 * Sealed root of the callback events; each subclass supplies its EventType.
 */
package de.solvaren.tracker

sealed class Event {

    abstract val type: EventType
}
