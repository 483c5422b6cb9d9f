/*
 * Sealed pair of transmission outcomes sharing a timestamp: Success carries a tracked time span,
 * Error a code and message.
 */
package de.solvaren.tracker

sealed class TransmissionEvent: Event() {

    /**
     * Declared here so callers can read it without first matching Success or Error.
     */
    abstract val timestamp: Long

    data class Success(
        override val timestamp: Long,
        val trackedFrom: Long,
        val trackedTo: Long
    ): TransmissionEvent() {

        override val type: EventType = EventType.TRANSMISSION_SUCCESS
    }

    data class Error(
        override val timestamp: Long,
        val errorCode: Int,
        val errorMessage: String
    ): TransmissionEvent() {

        override val type: EventType = EventType.TRANSMISSION_ERROR
    }
}
