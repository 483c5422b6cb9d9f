/*
 * Writes each message to logcat at info level under the SolvaRen tag, prefixed with its category's
 * name.
 */
package de.solvaren.tracker.impl.logging

import android.util.Log

class Logger {

    enum class LogCategory {
        GEOFENCE,
        TRANSMISSION
    }

    fun log(category: LogCategory, message: String) {
        Log.i(TAG, "$category: $message")
    }

    companion object {
        const val TAG = "SolvaRen"
    }
}
