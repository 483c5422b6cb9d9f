/*
 * Runs each checker worker synchronously through TestListenableWorkerBuilder after initializing
 * the tracker, then checks the events it stored. The battery checker reads the sticky
 * ACTION_BATTERY_CHANGED broadcast, so the test sends one first. That worker is expected to store
 * three events in order: its checker event, a Battery reading and a BatterySettings snapshot. The
 * checker event and the reading share one timestamp.
 */
package de.solvaren.tracker.internal.work

import android.content.Intent
import android.os.BatteryManager
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import de.solvaren.tracker.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckerWorkersTest {

    @Test
    fun batteryCheckerRecordsItsCheckerEventAndTheBatteryReadings() {
        initialize()
        // Level 21 on scale 50 is stored as 42: 21 * 100 / 50.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        )
        val worker = TestListenableWorkerBuilder.from(app, BatteryCheckerWorker::class.java).build()

        assertEquals(Result.success(), worker.doWork())

        // Destructuring needs at least three stored entries and binds them in store order.
        val (checker, battery, settings) = storedJson()
        assertEquals("BatteryChecker", checker.getString("name"))
        assertEquals("Battery", battery.getString("event"))
        assertEquals(42, battery.getInt("level"))
        assertEquals(true, battery.getBoolean("is_charging"))
        assertEquals("BatterySettings", settings.getString("event"))
        assertEquals(checker.getLong("tracked_at_ms"), battery.getLong("tracked_at_ms"))
    }

    @Test
    fun trackerCheckerRecordsItsCheckerEvent() {
        initialize()
        // The tracker checker is expected to store a single Work event named after it.
        val worker = TestListenableWorkerBuilder.from(app, TrackerCheckerWorker::class.java).build()

        assertEquals(Result.success(), worker.doWork())

        val checker = storedJson().single()
        assertEquals("Work", checker.getString("event"))
        assertEquals("TrackerChecker", checker.getString("name"))
    }
}
