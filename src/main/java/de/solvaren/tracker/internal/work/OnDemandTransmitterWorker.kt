/*
 * WorkManager coroutine worker that waits ten seconds, records a checker event and then calls the
 * transmitter. Its input data can supply an extra events count and a Wi-Fi-only flag. A missing
 * flag falls back to the current settings. Dependencies are injected in init, before doWork runs.
 */
package de.solvaren.tracker.internal.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.solvaren.tracker.common.SettingsProvider
import de.solvaren.tracker.impl.common.recording.EventRecorder
import de.solvaren.tracker.impl.common.time.Clock
import de.solvaren.tracker.impl.di.Injector
import de.solvaren.tracker.internal.core.events.checker.CheckerEvent
import de.solvaren.tracker.internal.network.Transmitter
import javax.inject.Inject
import kotlinx.coroutines.delay

class OnDemandTransmitterWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    @Inject
    lateinit var timeController: Clock

    @Inject
    lateinit var transmitter: Transmitter

    @Inject
    lateinit var settingsProvider: SettingsProvider

    @Inject
    lateinit var messenger: EventRecorder

    companion object {
        const val extraEventsCountKey = "extra_events_count"
        const val extraWifiOnlyKey = "extra_wifi_only"
    }

    init {
        Injector.getComponent().inject(this)
    }

    override suspend fun doWork(): Result {
        // Ten seconds, since delay takes milliseconds; the timestamp below is read after the wait.
        delay(10000)

        val trackedAtMs = timeController.trackingTimestampMs()

        sendTrackedEvent(trackedAtMs)

        val wifiOnly = isWifiOnlyTransfer
        val extraCount = extraEventsCount

        // extraCount is null when no usable count was supplied.
        transmitter.transmit(trackedAtMs, wifiOnly, extraCount)

        return Result.success()
    }

    // -1 marks a missing extra
    val extraEventsCount: Int?
        get() {
            // Example: an input of 5 gives 5, but an explicit -1 also gives null, the same as an
            // absent key.
            val count = inputData.getInt(extraEventsCountKey, -1)
            return when (count) {
                -1 -> null
                else -> count
            }
        }


    /**
     * The settings default is read on each access, even when the input holds the key, because the
     * argument is evaluated before getBoolean runs.
     */
    val isWifiOnlyTransfer: Boolean
        get() =
            inputData.getBoolean(
                extraWifiOnlyKey, settingsProvider.getSettings().isWifiOnlyDataTransfer
            )

    fun sendTrackedEvent(trackedAtMs: Long) {
        // The string names this worker as the event source.
        val logEvent = CheckerEvent(trackedAtMs, "OnDemandTransmitter")
        messenger.send(logEvent)
    }
}
