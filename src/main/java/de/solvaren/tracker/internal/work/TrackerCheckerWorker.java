/*
 * A worker that, each time it runs, records a CheckerEvent tagged TrackerChecker with the current
 * clock time and reports success.
 */
package de.solvaren.tracker.internal.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solvaren.tracker.impl.common.recording.EventRecorder;
import de.solvaren.tracker.impl.common.time.Clock;
import de.solvaren.tracker.impl.di.Injector;
import de.solvaren.tracker.internal.core.events.checker.CheckerEvent;

import javax.inject.Inject;

public final class TrackerCheckerWorker extends Worker {
  @Inject public Clock clock;
  @Inject public EventRecorder eventRecorder;

  public TrackerCheckerWorker(Context appContext, WorkerParameters params) {
    super(appContext, params);
    // Injected in the constructor so that clock and eventRecorder are set before doWork runs.
    Injector.getComponent().inject(this);
  }

  @Override public Result doWork() {
    sendCheckerEvent();
    return Result.success();
  }

  public final void sendCheckerEvent() {
    // The timestamp is taken when the work runs, not when the worker is constructed.
    long trackedAtMs = clock.now();
    CheckerEvent checkerEvent = new CheckerEvent(trackedAtMs, "TrackerChecker");
    eventRecorder.record(checkerEvent);
  }
}
