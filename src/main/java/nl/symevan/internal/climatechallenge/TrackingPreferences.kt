package nl.symevan.internal.climatechallenge

import android.content.Context
import android.content.SharedPreferences
import nl.symevan.climatechange.tracking.common.TrackingSettings

/**
 * The stored tracking settings ("fastestInterval" and "minDistance", written by
 * PreciseLocationTracker.customizeSettings).
 */
class TrackingPreferences(context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences("sccsdk_tracking_settings", Context.MODE_PRIVATE)

    /** The stored settings; a value never stored is taken from [defaults]. */
    fun load(defaults: TrackingSettings): TrackingSettings = TrackingSettings(
        fastestUpdateInterval = preferences.getLong("fastestInterval", defaults.fastestUpdateInterval),
        minDistance = preferences.getFloat("minDistance", defaults.minDistance),
    )
}

/**
 * The tracking settings in force, read by TrackingController for its location requests.
 */
object TrackingSettingsHolder {

    @Volatile
    var trackingSettings: TrackingSettings = TrackingSettings()
}
