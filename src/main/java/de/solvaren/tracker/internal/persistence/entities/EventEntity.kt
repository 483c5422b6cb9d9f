package de.solvaren.tracker.internal.persistence.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One recorded event in the `event` table: its type name, its time and its JSON form.
 */
@Entity(tableName = "event", indices = [Index(value = ["tracked_at_ms"], name = "index_tracked_at_ms")])
data class EventEntity(
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "tracked_at_ms") val trackedAtMs: Long,
    @ColumnInfo(name = "payload") val payload: String,
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0
}
