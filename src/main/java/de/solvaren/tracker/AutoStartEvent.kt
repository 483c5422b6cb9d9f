/*
 * Event reporting the Reason for an automatic start, tagged AUTO_START.
 */
package de.solvaren.tracker

data class AutoStartEvent(val reason: Reason): Event() {

    override val type: EventType = EventType.AUTO_START
}
