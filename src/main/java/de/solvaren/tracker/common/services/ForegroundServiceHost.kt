package de.solvaren.tracker.common.services

import android.app.Notification

/**
 * A service that can put itself in the foreground with a notification and leave it again.
 */
interface ForegroundServiceHost {

    fun showForegroundNotification(notification: Notification)

    fun removeForegroundNotification()
}
