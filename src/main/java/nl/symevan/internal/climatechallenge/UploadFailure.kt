package nl.symevan.internal.climatechallenge

/**
 * A failed track upload is stored in track_upload_timestamp as the negated time of the attempt,
 * so the time stays readable (TrackDetails.uploadTimestamp) and the track is sent again.
 */
object UploadFailure {

    fun timestamp(attemptTime: Long): Long = -attemptTime

    fun isFailed(uploadTimestamp: Long?): Boolean = uploadTimestamp != null && uploadTimestamp < 0
}
