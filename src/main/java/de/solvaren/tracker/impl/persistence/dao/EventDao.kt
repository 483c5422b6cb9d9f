package de.solvaren.tracker.impl.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import de.solvaren.tracker.internal.persistence.entities.EventEntity

@Dao
interface EventDao {

    @Insert
    fun insert(event: EventEntity): Long

    /**
     * The events stored after [afterId], oldest first, at most [limit] of them.
     */
    @Query("SELECT * FROM event WHERE id > :afterId ORDER BY id LIMIT :limit")
    fun getEventsAfter(afterId: Long, limit: Int): List<EventEntity>

    @Query("DELETE FROM event WHERE id <= :id")
    fun deleteUpTo(id: Long): Int
}
