/*
 * Builds one instance of each shared tracker part when constructed, then hands those instances to
 * receivers, a service and workers through the inject overloads. The parts form a chain: the
 * database backs the recorder, and the recorder is shared by the dispatcher, the controller and
 * the workers. The clock, settings provider, notification manager and transmitter are likewise
 * single instances passed to whoever needs them. Each inject call only assigns fields, so it must
 * run before the receiving object uses them. The parsers and the battery IntentFilter are the
 * exceptions: they are built fresh on every call.
 */
package de.solvaren.tracker.impl.di

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import de.solvaren.tracker.Settings
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.common.SettingsProvider
import de.solvaren.tracker.common.notification.NotificationServiceManager
import de.solvaren.tracker.impl.common.recording.EventRecorder
import de.solvaren.tracker.impl.common.time.Clock
import de.solvaren.tracker.impl.control.TrackingController
import de.solvaren.tracker.impl.device.battery.BatteryReader
import de.solvaren.tracker.impl.dispatch.EventDispatcher
import de.solvaren.tracker.impl.logging.Logger
import de.solvaren.tracker.internal.network.Transmitter
import de.solvaren.tracker.internal.persistence.database.TrackerDatabase
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver
import de.solvaren.tracker.internal.services.state.StateForegroundService
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionParser
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver
import de.solvaren.tracker.internal.tracking.geofence.GeofenceResultParser
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver
import de.solvaren.tracker.internal.work.BatteryCheckerWorker
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorker
import de.solvaren.tracker.internal.work.OnDemandTransmitterWorker
import de.solvaren.tracker.internal.work.TrackerCheckerWorker

/**
 * Creates the tracker's parts once per initialization and fills the @Inject fields of each class
 * that asks for them.
 */
internal class TrackerComponent(
    val application: Application,
    settings: Settings,
    callback: SolvaRen.Callback,
) {
    /**
     * Properties initialize in declaration order, so each line may use only those above it:
     * trackerDatabase must precede eventRecorder, and eventRecorder must precede eventDispatcher
     * and trackingController.
     */
    val clock = Clock()
    val logger = Logger()
    val settingsProvider = SettingsProvider(application, settings)
    val trackerDatabase = TrackerDatabase(application)
    val eventRecorder = EventRecorder(trackerDatabase)
    val eventDispatcher = EventDispatcher(eventRecorder)
    val notificationServiceManager = NotificationServiceManager(application)
    val trackingController =
        TrackingController(application, clock, eventRecorder, settingsProvider, notificationServiceManager, callback)
    val transmitter = Transmitter(application, trackerDatabase, settingsProvider, callback, logger)
    val batteryReader = BatteryReader(application)

    fun inject(receiver: BootAppUpdateReceiver) {
        receiver.trackingController = trackingController
    }

    fun inject(receiver: ActivityTransitionReceiver) {
        // A new parser is made per injection, while the dispatcher is the component's single
        // instance, shared with GeofenceScannerReceiver and BatteryCheckerWorker.
        receiver.transitionParser = ActivityTransitionParser()
        receiver.eventDispatcher = eventDispatcher
    }

    fun inject(receiver: GeofenceScannerReceiver) {
        receiver.geofenceParser = GeofenceResultParser()
        receiver.eventDispatcher = eventDispatcher
        receiver.clock = clock
        receiver.logger = logger
    }

    fun inject(service: StateForegroundService) {
        // The service's timeController receives the same Clock that fills every clock field here.
        service.timeController = clock
        service.notificationServiceManager = notificationServiceManager
    }

    fun inject(worker: BatteryCheckerWorker) {
        worker.application = application
        worker.eventDispatcher = eventDispatcher
        worker.clock = clock
        worker.eventRecorder = eventRecorder
        worker.batteryReader = batteryReader
        // A filter for the sticky battery-changed broadcast, built anew for each worker.
        worker.batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    }

    fun inject(worker: TrackerCheckerWorker) {
        worker.clock = clock
        worker.eventRecorder = eventRecorder
    }

    fun inject(worker: EventBatchTransmitterWorker) {
        worker.application = application
        worker.timeController = clock
        worker.transmitter = transmitter
        worker.trackerDatabase = trackerDatabase
        // messenger receives the shared EventRecorder under another name, as
        // OnDemandTransmitterWorker's messenger does below.
        worker.messenger = eventRecorder
        worker.settingsProvider = settingsProvider
    }

    fun inject(worker: OnDemandTransmitterWorker) {
        worker.timeController = clock
        worker.transmitter = transmitter
        worker.settingsProvider = settingsProvider
        worker.messenger = eventRecorder
    }
}
