package de.solvaren.tracker.internal.persistence.database

import android.content.Context
import androidx.room.Room
import de.solvaren.tracker.common.SettingsProvider
import de.solvaren.tracker.impl.persistence.dao.EventDao
import de.solvaren.tracker.internal.persistence.entities.EventEntity

/**
 * The tracker's event store. Events stay until they have been sent and [cleanUp] runs; the id of
 * the last event sent and the batch counter are kept in the tracker's preferences.
 */
class TrackerDatabase(context: Context) {

    val database: Database = Room.databaseBuilder(context, Database::class.java, NAME)
        .allowMainThreadQueries()
        .build()

    private val prefs = context.getSharedPreferences(SettingsProvider.PREFS, Context.MODE_PRIVATE)

    val eventDao: EventDao get() = database.eventDao

    private val sentUpToId: Long get() = prefs.getLong(KEY_SENT_UP_TO_ID, 0)

    /**
     * The events not sent yet, oldest first, at most [limit] of them.
     */
    fun pendingEvents(limit: Int): List<EventEntity> = eventDao.getEventsAfter(sentUpToId, limit)

    fun markSent(id: Long) {
        prefs.edit().putLong(KEY_SENT_UP_TO_ID, id).apply()
    }

    fun nextSequentialId(): Long {
        val next = prefs.getLong(KEY_SEQUENTIAL_ID, 0) + 1
        prefs.edit().putLong(KEY_SEQUENTIAL_ID, next).apply()
        return next
    }

    /**
     * Removes the events that have been sent.
     */
    fun cleanUp() {
        eventDao.deleteUpTo(sentUpToId)
    }

    fun clear() {
        database.clearAllTables()
    }

    companion object {
        const val NAME = "solvaren_tracker.db"
        private const val KEY_SENT_UP_TO_ID = "sent_up_to_id"
        private const val KEY_SEQUENTIAL_ID = "sequential_id"
    }
}
