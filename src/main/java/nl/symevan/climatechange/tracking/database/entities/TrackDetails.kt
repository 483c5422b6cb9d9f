/*
 * Summarises one track: its mode, its start and optional end, point count, distance and average
 * speed. It also keeps a raw upload timestamp, read back as a magnitude or tested by
 * UploadFailure.
 */
package nl.symevan.climatechange.tracking.database.entities

import androidx.annotation.Keep
import kotlin.math.abs
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.internal.climatechallenge.UploadFailure

@Keep
data class TrackDetails(
    val id: Long = 0,
    val transitMode: TransitMode,
    val start: Long,
    val end: Long?,
    private val uploadTimestampInternal: Long?, // Use [uploadTimestamp]
    val pointCount: Int,
    val totalDistance: Float,
    val averageSpeed: Float,
) {

    val totalTime: Long
        get() {
            // A null end means the track is still open, so its time runs to now. For example,
            // start 1000 read at clock 61000 gives 60000.
            val endTimestamp = end ?: System.currentTimeMillis()
            return endTimestamp - start
        }

    val uploadTimestamp: Long?
        get() = if (uploadTimestampInternal != null) abs(uploadTimestampInternal) else null

    val isUploadFailed: Boolean
        get() = UploadFailure.isFailed(uploadTimestampInternal)
}
