/*
 * Feeds the activity transition receiver hand-built intents and checks what it stores. `intent`
 * can pack an ActivityTransitionResult holding one WALKING enter transition under the extra that
 * Play services' result extraction reads. Only the matching action together with a result is
 * expected to store something: a single AndroidActivityTransition event. That event carries the
 * activity type, the transition type and a wall-clock time.
 */
package de.solvaren.tracker.internal.tracking.activity

import android.content.Intent
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import de.solvaren.tracker.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityTransitionReceiverTest {

    private fun intent(action: String, withResult: Boolean) = Intent(action).apply {
        if (withResult) {
            val transition = ActivityTransitionEvent(
                DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos()
            )
            SafeParcelableSerializer.serializeToIntentExtra(
                ActivityTransitionResult(listOf(transition)), this,
                "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
            )
        }
    }

    @Test
    fun transitionResultIsRecordedAndOtherIntentsAreDropped() {
        initialize()
        val receiver = ActivityTransitionReceiver()
        // A wrong action with a valid result, and the right action with no result, must both store
        // nothing.
        receiver.onReceive(app, intent("other", true))
        receiver.onReceive(app, intent(ACTION, false))
        assertEquals(0, storedJson().size)

        val before = System.currentTimeMillis()
        receiver.onReceive(app, intent(ACTION, true))

        val recorded = storedJson().single()
        assertEquals("AndroidActivityTransition", recorded.getString("event"))
        assertEquals(DetectedActivity.WALKING, recorded.getInt("activity_type"))
        assertEquals(ActivityTransition.ACTIVITY_TRANSITION_ENTER, recorded.getInt("transition_type"))
        // The stored time must lie between one second before the call and now, which allows for
        // converting from elapsed time.
        assertTrue(recorded.getLong("tracked_at_ms") in before - 1000..System.currentTimeMillis())
    }

    companion object {
        const val ACTION = "de.solvaren.tracker.action.ACTIVITY_TRANSITION"
    }
}
