package de.solvaren.tracker.impl.events

import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger

/**
 * The triggers of one geofencing broadcast, one per triggering geofence.
 */
class GeofenceEvent(val triggers: List<GeofenceTrigger>)
