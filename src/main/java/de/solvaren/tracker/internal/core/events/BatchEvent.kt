package de.solvaren.tracker.internal.core.events

/**
 * An event that goes into the event batches and fills [extras] itself.
 */
interface BatchEvent : BaseEvent
