package nl.symevan.internal.climatechallenge

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import nl.symevan.climatechange.tracking.database.entities.Distance
import nl.symevan.climatechange.tracking.database.entities.Track
import nl.symevan.climatechange.tracking.database.entities.TrackDetails

/**
 * The database's uploadDao: the distances between points, the tracks with their details and
 * what their upload needs.
 */
@Dao
interface DistanceDao {

    @get:Query("SELECT * FROM track_details ORDER BY track_start_time DESC")
    val all: Flow<List<TrackDetails>>

    @Insert
    suspend fun insert(distance: Distance)

    @Query("DELETE FROM distance WHERE distance_point_id IN (SELECT point_id FROM point WHERE point_track_id = :trackId)")
    suspend fun deleteDistancesForTrack(trackId: Long)

    /** Finished tracks that were not uploaded yet, failed uploads included. */
    @Query("SELECT * FROM track WHERE track_end_time IS NOT NULL AND (track_upload_timestamp IS NULL OR track_upload_timestamp < 0) ORDER BY track_start_time")
    suspend fun getTracksToUpload(): List<Track>

    @Query("UPDATE track SET track_upload_timestamp = :timestamp WHERE track_id = :trackId")
    suspend fun setUploadTimestamp(trackId: Long, timestamp: Long)
}
