/*
 * Tags returned by Event.type, one value per concrete Event subclass.
 */
package de.solvaren.tracker

enum class EventType {

    AUTO_START, AUTO_STOP, LOCATION, TRANSMISSION_SUCCESS, TRANSMISSION_ERROR
}
