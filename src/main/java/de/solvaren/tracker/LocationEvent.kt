/*
 * Event wrapping an Android Location value, reported with type LOCATION.
 */
package de.solvaren.tracker

import android.location.Location

data class LocationEvent(val location: Location): Event() {

    override val type: EventType = EventType.LOCATION

}
