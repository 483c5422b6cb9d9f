package de.solvaren.tracker

import android.app.Application
import android.app.Notification
import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import de.solvaren.tracker.impl.di.Injector
import de.solvaren.tracker.internal.persistence.entities.EventEntity
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

// Initializes the tracker as a host app does, on Robolectric's Application with a test WorkManager,
// and reads back what it stored.

val app: Application get() = RuntimeEnvironment.getApplication()

/** Returns the events that the tracker's callback receives. */
fun initialize(wifiOnly: Boolean = true): MutableList<Event> {
    WorkManagerTestInitHelper.initializeTestWorkManager(app)
    val events = Collections.synchronizedList(mutableListOf<Event>())
    val settings = Settings(notification("Tracking"), wifiOnly)
    SolvaRen.instance.initialize(app, settings, object : SolvaRen.Callback {
        override fun onEvent(event: Event) {
            events.add(event)
        }
    })
    return events
}

fun notification(title: String): Notification =
    Notification.Builder(app, "tracker").setContentTitle(title).build()

fun stored(): List<EventEntity> = Injector.getComponent().trackerDatabase.eventDao.getEventsAfter(0, 1000)

fun storedTypes(): List<String> = stored().map { it.type }

fun storedJson(): List<JSONObject> = stored().map { JSONObject(it.payload) }

fun idle() = shadowOf(Looper.getMainLooper()).idle()
