/*
 * Checks the boot receiver in two ways. Called directly, it stores nothing for unrelated intents
 * and one ToggleStandby event for each of its boot actions. Sent as a real broadcast after a fresh
 * `initialize`, the boot action resumes tracking that was left on and takes the tracker out of
 * standby.
 */
package de.solvaren.tracker.internal.receivers

import android.content.Intent
import de.solvaren.tracker.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootAppUpdateReceiverTest {

    @Test
    fun eachBootActionRecordsAToggleStandbyAndOtherActionsNothing() {
        initialize()
        val receiver = BootAppUpdateReceiver()
        receiver.onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        // An intent with no action counts as unrelated as well.
        receiver.onReceive(app, Intent())
        assertEquals(emptyList<String>(), storedTypes())

        // `bootActions` holds four actions, each expected to store exactly one event.
        receiver.bootActions.forEach { receiver.onReceive(app, Intent(it)) }

        assertEquals(List(4) { "ToggleStandby" }, storedTypes())
        val standby = storedJson().first()
        assertEquals("RESTART", standby.getString("toggle_standby_reason"))
        // Tracking is off, so the tracker stays in standby.
        assertTrue(standby.getBoolean("toggle_standby_state"))
    }

    @Test
    fun bootBroadcastResumesTrackingThatWasOn() {
        initialize()
        shadowOf(app).grantPermissions(*SolvaRen.instance.requiredPermissions.toTypedArray())
        // Tracking must be on before the second `initialize`, or the boot broadcast has nothing to
        // resume.
        SolvaRen.instance.start()
        // A new process after the reboot: the tracker is initialized again, tracking still on.
        val events = initialize()

        // Goes through the broadcast system instead of a direct `onReceive` call, and idling lets
        // delivery run.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()

        assertEquals(listOf(AutoStartEvent(Reason.RESTART)), events)
        assertTrue(SolvaRen.instance.isTrackingActive())
        // Resuming stores a ToggleStandby whose state is false, that is, out of standby.
        assertEquals(false, storedJson().last { it.getString("event") == "ToggleStandby" }.getBoolean("toggle_standby_state"))
    }
}
