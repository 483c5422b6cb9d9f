/*
 * Uploads finished tracks one at a time. For each track from getTracksToUpload, it reads the
 * track's points, posts them as one JSON body and records the outcome in that track's upload
 * timestamp before moving on to the next. A successful response stores the attempt time and
 * reports it to the host delegate. Any other response stores UploadFailure's negated time and
 * reports the failure.
 */
package nl.symevan.internal.climatechallenge

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.IOException
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.database.entities.Point
import nl.symevan.climatechange.tracking.database.entities.Track
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sends the finished tracks that were not uploaded yet, each with its points, to the
 * climate-challenge API, and stores per track the upload time or the failure. A network error
 * leaves the rest for the next attempt.
 */
class TrackUploader(private val context: Context, private val deviceId: String) {

    private val database = TrackingDatabase.getInstance(context)

    suspend fun upload() {
        // Without an ApiConfig nothing is read or sent, and the caller gets an IOException.
        val apiDomain = ApiConfig.instance?.apiDomain ?: throw IOException("The climate-challenge API is not configured")
        val api = ApiFactory.create<TrackApi>(apiDomain, AppContextInterceptor(context))
        for (track in database.uploadDao().getTracksToUpload()) {
            val points = database.pointDao().getPoints(track.id)
            val response = api.uploadTrack(TrackBody(deviceId, track, points))
            // The same time is stored and passed to the delegate; on failure it is stored negated,
            // e.g. 1700 becomes -1700.
            val now = System.currentTimeMillis()
            // A missing ClimateChallengeImpl or delegate only skips the callback; the timestamp is
            // still stored.
            val delegate = ClimateChallengeImpl.instance?.delegateOrNull
            if (response.isSuccessful) {
                database.uploadDao().setUploadTimestamp(track.id, now)
                delegate?.didTransmitLocationTrackingData(now)
            } else {
                database.uploadDao().setUploadTimestamp(track.id, UploadFailure.timestamp(now))
                delegate?.onTransmitLocationTrackingDataFailed(now)
            }
        }
    }

    interface TrackApi {
        @POST("tracks")
        suspend fun uploadTrack(@Body track: TrackBody): Response<Unit>
    }

    class TrackBody(
        @SerializedName("deviceId") val deviceId: String,
        @SerializedName("transitMode") val transitMode: String,
        @SerializedName("start") val start: Long,
        @SerializedName("end") val end: Long?,
        @SerializedName("points") val points: List<PointBody>,
    ) {
        /**
         * Builds the body from a Track: the mode is sent as its backendValue rather than the enum
         * name, and the points keep their order.
         */
        constructor(deviceId: String, track: Track, points: List<Point>) : this(
            deviceId, track.transitMode.backendValue, track.start, track.end, points.map { PointBody(it) },
        )
    }

    class PointBody(point: Point) {
        @SerializedName("latitude") val latitude = point.latitude
        @SerializedName("longitude") val longitude = point.longitude
        @SerializedName("timestamp") val timestamp = point.timestamp
        @SerializedName("altitude") val altitude = point.altitude
        @SerializedName("speed") val speed = point.speed
        @SerializedName("bearing") val bearing = point.bearing
        @SerializedName("accuracy") val accuracy = point.accuracy
    }
}
