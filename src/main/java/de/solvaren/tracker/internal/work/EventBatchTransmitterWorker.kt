/*
 * WorkManager coroutine worker that records a checker event, calls the transmitter and then cleans
 * up the tracker database. Dependencies are injected in init, so they are ready before doWork
 * runs. A single tracking timestamp is read first and used for both the recorded event and the
 * transmit call, so both carry the same time. The Wi-Fi-only flag comes from the current settings
 * on each run.
 */
package de.solvaren.tracker.internal.work

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.solvaren.tracker.common.SettingsProvider
import de.solvaren.tracker.impl.common.recording.EventRecorder
import de.solvaren.tracker.impl.common.time.Clock
import de.solvaren.tracker.impl.di.Injector
import de.solvaren.tracker.internal.core.events.checker.CheckerEvent
import de.solvaren.tracker.internal.network.Transmitter
import de.solvaren.tracker.internal.persistence.database.TrackerDatabase
import javax.inject.Inject

class EventBatchTransmitterWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var timeController: Clock

    @Inject
    lateinit var transmitter: Transmitter

    @Inject
    lateinit var trackerDatabase: TrackerDatabase

    @Inject
    lateinit var messenger: EventRecorder

    @Inject
    lateinit var settingsProvider: SettingsProvider

    init {
        Injector.getComponent().inject(this)
    }

    override suspend fun doWork(): Result {
        val trackedAtMs = timeController.trackingTimestampMs()

        sendTrackedEvent(trackedAtMs)

        val settings = settingsProvider.getSettings()
        // No extra events count is passed here.
        transmitter.transmit(trackedAtMs, settings.isWifiOnlyDataTransfer)

        // Runs only after transmit returns; if transmit throws, cleanUp is skipped.
        trackerDatabase.cleanUp()

        // Reports success whenever all steps return, so WorkManager never retries this run.
        return Result.success()
    }

    fun sendTrackedEvent(trackedAtMs: Long) {
        // The string names this worker as the event source.
        val event = CheckerEvent(trackedAtMs, "EventBatchTransmitter")
        messenger.send(event)
    }
}
