package de.solvaren.tracker.internal.network

import android.content.Context
import android.net.ConnectivityManager
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.TransmissionEvent
import de.solvaren.tracker.common.SettingsProvider
import de.solvaren.tracker.impl.logging.Logger
import de.solvaren.tracker.internal.persistence.database.TrackerDatabase
import de.solvaren.tracker.internal.persistence.entities.EventEntity
import java.io.IOException
import java.util.UUID
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the stored events that have not been sent yet to the collector, as EventBatch JSON in
 * batches of at most [BATCH_SIZE], and tells the callback how each batch went. A batch that the
 * collector accepts is marked sent, so TrackerDatabase.cleanUp() removes it.
 */
class Transmitter(
    private val context: Context,
    private val database: TrackerDatabase,
    private val settingsProvider: SettingsProvider,
    private val callback: SolvaRen.Callback,
    private val logger: Logger,
) {

    private val client = OkHttpClient()

    /**
     * With [wifiOnly] nothing is sent unless the device is on Wi-Fi; [extraCount] caps the number of
     * events sent in this run (null: all of them).
     */
    @JvmOverloads
    fun transmit(trackedAtMs: Long, wifiOnly: Boolean, extraCount: Int? = null) {
        if (wifiOnly && !isOnWifi()) {
            logger.log(Logger.LogCategory.TRANSMISSION, "Not on Wi-Fi, nothing sent")
            return
        }
        var remaining = extraCount ?: Int.MAX_VALUE
        while (remaining > 0) {
            val events = database.pendingEvents(minOf(remaining, BATCH_SIZE))
            if (events.isEmpty() || !send(trackedAtMs, events)) {
                return
            }
            remaining -= events.size
        }
    }

    private fun send(trackedAtMs: Long, events: List<EventEntity>): Boolean {
        val batch = EventBatch(
            UUID.randomUUID().toString(),
            database.nextSequentialId(),
            trackedAtMs,
            events.map { Json.parseToJsonElement(it.payload) }
        )
        val body = Json.encodeToString(EventBatch.serializer(), batch).toRequestBody(JSON)
        val request = Request.Builder().url(collectorUrl).post(body)
        settingsProvider.userToken?.let { request.header("Authorization", "Bearer $it") }
        val error = try {
            client.newCall(request.build()).execute().use { response ->
                if (response.isSuccessful) {
                    database.markSent(events.last().id)
                    callback.onEvent(
                        TransmissionEvent.Success(
                            trackedAtMs, events.minOf { it.trackedAtMs }, events.maxOf { it.trackedAtMs })
                    )
                    return true
                }
                TransmissionEvent.Error(trackedAtMs, response.code, response.message.ifEmpty { "HTTP ${response.code}" })
            }
        } catch (e: IOException) {
            TransmissionEvent.Error(trackedAtMs, -1, e.toString())
        }
        logger.log(Logger.LogCategory.TRANSMISSION, error.errorMessage)
        callback.onEvent(error)
        return false
    }

    @Suppress("DEPRECATION")
    private fun isOnWifi(): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivity.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    companion object {
        /** The collector's address; runs and tests point it at a local stand-in. */
        @JvmField
        var collectorUrl = "https://collector.solvaren.de/v1/batches"

        const val BATCH_SIZE = 500
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
