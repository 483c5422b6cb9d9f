/*
 * Declares Room access to a track's points: an insert that returns the row id, ordered reads as a
 * one-shot list or as a flow, the newest point, and deletion by track.
 */
package nl.symevan.internal.climatechallenge

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import nl.symevan.climatechange.tracking.database.entities.Point

@Dao
interface PointDao {

    @Insert
    suspend fun insert(point: Point): Long

    @Query("SELECT * FROM point WHERE point_track_id = :trackId ORDER BY point_timestamp, point_id")
    fun getPointsForTrack(trackId: Long): Flow<List<Point>>

    @Query("SELECT * FROM point WHERE point_track_id = :trackId ORDER BY point_timestamp, point_id")
    suspend fun getPoints(trackId: Long): List<Point>

    /**
     * Newest by timestamp, with ties going to the larger point_id; null when the track has no
     * points.
     */
    @Query("SELECT * FROM point WHERE point_track_id = :trackId ORDER BY point_timestamp DESC, point_id DESC LIMIT 1")
    suspend fun getLastPoint(trackId: Long): Point?

    @Query("DELETE FROM point WHERE point_track_id = :trackId")
    suspend fun deletePointsForTrack(trackId: Long)
}
