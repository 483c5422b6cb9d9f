/*
 * Declares the Room operations on the track table: inserting a track, finding the newest track
 * with no end, setting a track's end time and deleting a track by id; TrackDao_Impl carries each
 * of them out.
 */
package nl.symevan.internal.climatechallenge

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import nl.symevan.climatechange.tracking.database.entities.Track

@Dao
interface TrackDao {

    @Insert
    suspend fun insert(track: Track): Long

    /** The track still being recorded (no end yet), or null. */
    @Query("SELECT * FROM track WHERE track_end_time IS NULL ORDER BY track_start_time DESC LIMIT 1")
    suspend fun getActiveTrack(): Track?

    @Query("UPDATE track SET track_end_time = :end WHERE track_id = :trackId")
    suspend fun endTrack(trackId: Long, end: Long)

    @Query("DELETE FROM track WHERE track_id = :trackId")
    suspend fun delete(trackId: Long)
}
