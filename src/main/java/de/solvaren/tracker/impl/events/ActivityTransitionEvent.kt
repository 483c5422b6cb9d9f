package de.solvaren.tracker.impl.events

import android.os.SystemClock
import com.google.android.gms.location.ActivityTransitionResult
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition

/**
 * The transitions of one ActivityTransitionResult, each stamped with the wall-clock time at which
 * it happened.
 */
class ActivityTransitionEvent(result: ActivityTransitionResult) {

    val transitions: List<AndroidActivityTransition> = result.transitionEvents.map {
        val agoMs = SystemClock.elapsedRealtime() - it.elapsedRealTimeNanos / 1_000_000
        AndroidActivityTransition(System.currentTimeMillis() - agoMs, it.activityType, it.transitionType)
    }
}
