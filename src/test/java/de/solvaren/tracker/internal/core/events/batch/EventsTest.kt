/*
 * Checks the event classes kept in the tracker's store. Constructors reject out-of-range
 * coordinates and negative accuracy, while the bounds themselves are accepted.
 * `EventRecorder.encode` writes an event as JSON with an "event" name field and snake_case keys.
 * Decoding through the BaseEvent polymorphic serializer must give back an equal event of the same
 * class. Each event also exposes its own extras map with short keys.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.impl.common.recording.EventRecorder
import de.solvaren.tracker.internal.core.events.BaseEvent
import kotlinx.serialization.PolymorphicSerializer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test

class EventsTest {

    @Test
    fun eventsRejectBadCoordinatesAndAccuracy() {
        // Each entry has one value just outside its range: latitude 90.5, longitude -180.5,
        // accuracy -1, a NaN latitude, and longitude 181.
        val bad = listOf(
            { Waypoint(0, 90.5, 0.0, 1f, provider = "gps") },
            { Waypoint(0, 0.0, -180.5, 1f, provider = "gps") },
            { Waypoint(0, 0.0, 0.0, -1f, provider = "gps") },
            { GeofenceCreate(0, "a", GeofenceCreate.Reason.ENTER, Double.NaN, 0.0, 50) },
            { GeofenceTrigger(0, "a", GeofenceTrigger.Reason.EXIT, 0.0, 181.0) },
        )
        // The events are built inside lambdas so that a constructor's exception is thrown inside
        // `assertThrows`.
        bad.forEach { assertThrows(IllegalStateException::class.java) { it() } }
        // The bounds themselves and zero accuracy are valid.
        Waypoint(0, -90.0, 180.0, 0f, provider = "gps")
        GeofenceTrigger(0, "a", GeofenceTrigger.Reason.EXIT, 90.0, -180.0)
    }

    @Test
    fun eventsSerializeUnderTheirSerialNamesAndReadBack() {
        val waypoint = Waypoint(5, 47.5, 8.5, 10f, speed = 1.5f, provider = "gps")
        val json = JSONObject(EventRecorder.encode(waypoint))
        assertEquals("Waypoint", json.getString("event"))
        // The key set must match exactly, so any added or renamed encoded field breaks this check.
        assertEquals(
            setOf("event", "tracked_at_ms", "latitude", "longitude", "accuracy", "speed", "provider"),
            json.keySet()
        )
        val standby = JSONObject(EventRecorder.encode(ToggleStandby(6, true, ToggleStandby.Reason.RESTART)))
        // The enum is written by name, and both fields carry the "toggle_standby_" prefix.
        assertEquals("RESTART", standby.getString("toggle_standby_reason"))
        assertEquals(true, standby.getBoolean("toggle_standby_state"))
        val settings = JSONObject(EventRecorder.encode(BatterySettings(7, true, false)))
        assertEquals(setOf("event", "tracked_at_ms", "battery_optimizations", "power_save_mode"), settings.keySet())
        val trigger = GeofenceTrigger(8, "home", GeofenceTrigger.Reason.DWELL, 1.0, 2.0, 30)
        // Decoding through the BaseEvent polymorphic serializer must rebuild an equal
        // GeofenceTrigger, including the optional 30.
        val decoded = EventRecorder.json.decodeFromString(
            PolymorphicSerializer(BaseEvent::class), EventRecorder.encode(trigger)
        )
        assertEquals(trigger, decoded)
    }

    @Test
    fun extrasGiveEachEventsOwnMap() {
        // Extras keep the source types, so the accuracy must be the Float 3f, since a boxed 3.0
        // Double would not be equal.
        assertEquals(
            mapOf("lat" to 1.0, "lon" to 2.0, "acc" to 3f),
            Waypoint(0, 1.0, 2.0, 3f, provider = "gps").extras
        )
        assertEquals(mapOf("optimizations" to true, "powerSave" to false), BatterySettings(0, true, false).extras)
        // The reason enum appears in the extras as its name, a String.
        assertEquals(
            mapOf("state" to false, "reason" to "FORCE"),
            ToggleTracking(0, false, ToggleTracking.Reason.FORCE).extras
        )
    }
}

/**
 * org.json gives only a key iterator, so this collects the keys into a set for whole-set
 * comparison.
 */
private fun JSONObject.keySet(): Set<String> = keys().asSequence().toSet()
