/*
 * Declares two observed Room queries, one for whether any track is open and one for the
 * track_details row of a single track; each returns a Flow that emits again when the data changes.
 */
package nl.symevan.internal.climatechallenge

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import nl.symevan.climatechange.tracking.database.entities.TrackDetails

@Dao
interface TrackDetailsDao {

    /** True while a track has no end. */
    @Query("SELECT EXISTS(SELECT 1 FROM track WHERE track_end_time IS NULL)")
    fun isTrackingActive(): Flow<Boolean>

    @Query("SELECT * FROM track_details WHERE track_id = :trackId")
    fun getDetails(trackId: Long): Flow<TrackDetails?>
}
