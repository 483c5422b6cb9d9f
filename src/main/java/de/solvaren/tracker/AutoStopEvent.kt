/*
 * Event reporting the Reason for an automatic stop, tagged AUTO_STOP.
 */
package de.solvaren.tracker

data class AutoStopEvent(val reason: Reason): Event() {

    override val type: EventType = EventType.AUTO_STOP
}
