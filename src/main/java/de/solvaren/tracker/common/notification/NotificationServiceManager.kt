/*
 * Keeps one tracking notification in the foreground through a bound StateForegroundService. show
 * stores the notification and binds once; the connection callback hands it to the service's
 * ForegroundServiceHost, and later calls to show go to that host directly. remove clears the
 * foreground notification, unbinds and resets all state, so the next show binds again.
 */
package de.solvaren.tracker.common.notification

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import de.solvaren.tracker.common.services.ForegroundServiceHost
import de.solvaren.tracker.common.services.ServiceBinderProvider
import de.solvaren.tracker.internal.services.state.StateForegroundService

/**
 * Shows the tracking notification through StateForegroundService: binds the service and has it go
 * to the foreground with the notification; [remove] takes it out and unbinds.
 */
class NotificationServiceManager(private val context: Context) {

    private var host: ForegroundServiceHost? = null
    private var notification: Notification? = null
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder that is no ServiceBinderProvider leaves host null, and nothing is shown.
            host = (service as? ServiceBinderProvider)?.getService()
            notification?.let { host?.showForegroundNotification(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            host = null
        }
    }

    fun getNotificationId(): Int = NOTIFICATION_ID

    fun show(notification: Notification) {
        this.notification = notification
        // Before the connection arrives host is null; the stored notification is shown from
        // onServiceConnected instead.
        host?.showForegroundNotification(notification)
        if (!bound) {
            // A failed bind leaves bound false, so the next show tries again.
            bound = context.bindService(
                Intent(context, StateForegroundService::class.java), connection, Context.BIND_AUTO_CREATE
            )
        }
    }

    fun remove() {
        host?.removeForegroundNotification()
        if (bound) {
            context.unbindService(connection)
        }
        bound = false
        host = null
        notification = null
    }

    companion object {
        const val NOTIFICATION_ID = 7301
    }
}
