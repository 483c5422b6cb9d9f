package de.solvaren.tracker.impl.events

import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings

/**
 * One reading of the battery state and the battery settings.
 */
internal class BatteryEvent(val battery: Battery, val batterySettings: BatterySettings)
