/*
 * Configuration pairing a Notification with a Wi-Fi-only transfer flag that defaults to true.
 */
package de.solvaren.tracker

import android.app.Notification

data class Settings @JvmOverloads constructor(
    val notification: Notification,
    val isWifiOnlyDataTransfer: Boolean = true
) {

    /**
     * Mutates the caller's Notification in place, adding FLAG_ONGOING_EVENT to its flags; copy()
     * runs this again.
     */
    init {

        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
    }
}
