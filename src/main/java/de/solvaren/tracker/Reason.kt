/*
 * Causes carried by AutoStartEvent and AutoStopEvent to explain an automatic transition.
 */
package de.solvaren.tracker

enum class Reason {

    RESTART, LOCATION_SERVICE, PERMISSION, KILLED
}
