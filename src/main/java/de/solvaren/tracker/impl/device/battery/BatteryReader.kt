/*
 * Turns the platform's battery broadcast and power settings into Battery and BatterySettings
 * events stamped with the given time; readBattery parses an intent the caller supplies, while
 * readBatterySettings queries PowerManager itself.
 */
package de.solvaren.tracker.impl.device.battery

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings

internal class BatteryReader(private val context: Context) {

    /**
     * Reads an ACTION_BATTERY_CHANGED intent; without one the level is -1 and charging false.
     */
    fun readBattery(trackedAtMs: Long, batteryIntent: Intent?): Battery {
        val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        val status = batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // Percent by integer division: level 45 of scale 50 gives 90, and 1 of 3 gives 33; a
        // missing level or scale gives -1.
        val percent = if (level >= 0 && scale > 0) level * 100 / scale else -1
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
        return Battery(trackedAtMs, percent, charging)
    }

    fun readBatterySettings(trackedAtMs: Long): BatterySettings {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Below Android M there is no battery optimization to ask about, so it counts as off.
        val optimizations = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !powerManager.isIgnoringBatteryOptimizations(context.packageName)
        return BatterySettings(trackedAtMs, optimizations, powerManager.isPowerSaveMode)
    }
}
