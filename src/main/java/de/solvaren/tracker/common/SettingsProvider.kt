package de.solvaren.tracker.common

import android.content.Context
import de.solvaren.tracker.Settings

/**
 * Holds the tracker's current Settings and the user token, which is kept in the tracker's
 * preferences.
 */
class SettingsProvider(context: Context, private var current: Settings) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getSettings(): Settings = current

    fun setSettings(settings: Settings) {
        current = settings
    }

    var userToken: String?
        get() = prefs.getString(KEY_USER_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_USER_TOKEN, value).apply()

    companion object {
        const val PREFS = "de.solvaren.tracker"
        private const val KEY_USER_TOKEN = "user_token"
    }
}
