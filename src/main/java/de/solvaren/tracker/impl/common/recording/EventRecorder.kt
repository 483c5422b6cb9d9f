/*
 * Turns each tracker event into one database row: its type name, its tracked time and a JSON body.
 * The shared Json instance knows the twelve registered BaseEvent subclasses, and encode writes any
 * of them through the polymorphic serializer, so every body carries a discriminator naming its
 * subclass.
 */
package de.solvaren.tracker.impl.common.recording

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.Acceleration
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.internal.core.events.batch.GeofenceCreate
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import de.solvaren.tracker.internal.core.events.checker.CheckerEvent
import de.solvaren.tracker.internal.persistence.database.TrackerDatabase
import de.solvaren.tracker.internal.persistence.entities.EventEntity
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * Stores events in the tracker's database, each as its JSON form with its name in `event`.
 */
class EventRecorder(private val database: TrackerDatabase) {

    fun record(event: BaseEvent) {
        database.eventDao.insert(EventEntity(event.type.name, event.trackedAtMs, encode(event)))
    }

    /**
     * Same as record; nothing is sent from here, the event is only stored.
     */
    fun send(event: BaseEvent) = record(event)

    companion object {
        val json = Json {
            // The key that holds each subclass's serial name; the event's properties are written
            // beside it at the top level of the object.
            classDiscriminator = "event"
            serializersModule = SerializersModule {
                // Encoding a BaseEvent whose class is not listed here throws a
                // SerializationException, so each new event type has to be added to this list.
                polymorphic(BaseEvent::class) {
                    subclass(Acceleration::class, Acceleration.serializer())
                    subclass(AndroidActivityTransition::class, AndroidActivityTransition.serializer())
                    subclass(Battery::class, Battery.serializer())
                    subclass(BatterySettings::class, BatterySettings.serializer())
                    subclass(CheckerEvent::class, CheckerEvent.serializer())
                    subclass(Connectivity::class, Connectivity.serializer())
                    subclass(Debug::class, Debug.serializer())
                    subclass(GeofenceCreate::class, GeofenceCreate.serializer())
                    subclass(GeofenceTrigger::class, GeofenceTrigger.serializer())
                    subclass(ToggleStandby::class, ToggleStandby.serializer())
                    subclass(ToggleTracking::class, ToggleTracking.serializer())
                    subclass(Waypoint::class, Waypoint.serializer())
                }
            }
        }

        // The polymorphic serializer is what writes the discriminator; encoding with a subclass's
        // own serializer would leave it out. For a Battery the body is an object with event set to
        // Battery's serial name, plus its fields.
        fun encode(event: BaseEvent): String = json.encodeToString(PolymorphicSerializer(BaseEvent::class), event)
    }
}
