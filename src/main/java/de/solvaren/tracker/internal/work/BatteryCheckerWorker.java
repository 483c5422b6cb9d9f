/*
 * A worker that records a BatteryChecker check-in and dispatches a BatteryEvent each time it runs.
 * The BatteryEvent is built from the latest sticky battery broadcast and the battery settings.
 * Both steps use one timestamp taken in doWork. Dependencies are injected in the constructor, so
 * they are set before doWork runs.
 */
package de.solvaren.tracker.internal.work;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solvaren.tracker.impl.common.recording.EventRecorder;
import de.solvaren.tracker.impl.common.time.Clock;
import de.solvaren.tracker.impl.device.battery.BatteryReader;
import de.solvaren.tracker.impl.di.Injector;
import de.solvaren.tracker.impl.dispatch.EventDispatcher;
import de.solvaren.tracker.impl.events.BatteryEvent;
import de.solvaren.tracker.internal.core.events.batch.Battery;
import de.solvaren.tracker.internal.core.events.batch.BatterySettings;
import de.solvaren.tracker.internal.core.events.checker.CheckerEvent;

import javax.inject.Inject;
import javax.inject.Named;

public class BatteryCheckerWorker extends Worker {

  @Inject public Application application;
  @Inject public EventDispatcher eventDispatcher;
  @Inject public Clock clock;
  @Inject public EventRecorder eventRecorder;
  @Inject public BatteryReader batteryReader;
  @Inject @Named("BatteryChange") public IntentFilter batteryFilter;

  public BatteryCheckerWorker(Context appContext, WorkerParameters workerParams) {
    super(appContext, workerParams);
    Injector.getComponent().inject(this);
  }

  @Override public Result doWork() {
    // A single timestamp ties the checker record and the battery event to the same moment.
    long trackedAtMs = clock.now();
    sendCheckerEvent(trackedAtMs);
    sendBatteryState(trackedAtMs);
    // Success is returned whenever both steps finish without throwing.
    return Result.success();
  }

  public final void sendCheckerEvent(long trackedAtMs) {
    CheckerEvent checkerEvent = new CheckerEvent(trackedAtMs, "BatteryChecker");
    // The check-in goes through the recorder, while battery data goes through the dispatcher.
    eventRecorder.record(checkerEvent);
  }

  public final void sendBatteryState(long trackedAtMs) {
    // Registering a null receiver subscribes nothing; it only returns the last sticky intent
    // matching the filter, or null if none has been sent.
    Intent batteryIntent = application.registerReceiver(null, batteryFilter);
    Battery battery = batteryReader.readBattery(trackedAtMs, batteryIntent);
    BatterySettings batterySettings = batteryReader.readBatterySettings(trackedAtMs);
    BatteryEvent batteryEvent = new BatteryEvent(battery, batterySettings);
    eventDispatcher.dispatch(batteryEvent);
  }
}
