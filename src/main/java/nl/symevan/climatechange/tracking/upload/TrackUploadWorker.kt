/*
 * Runs as a WorkManager coroutine job that uploads the current device's tracks and reports
 * success, retry or failure.
 */
package nl.symevan.climatechange.tracking.upload

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import nl.symevan.internal.climatechallenge.SdkCore
import nl.symevan.internal.climatechallenge.TrackUploader

class TrackUploadWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Without an SdkCore instance there is no device id, so the work fails outright instead of
        // retrying.
        val deviceId = SdkCore.instance?.let { it.settings.device().id() } ?: return Result.failure()
        return try {
            val uploader = TrackUploader(applicationContext, deviceId)
            coroutineScope {
                uploader.upload()
            }
            Result.success()
        } catch (e: IOException) {
            Result.retry()
        }
    }

    companion object
}
