/*
 * Bound Android service that shows or removes a foreground notification for a client that binds to
 * it. A client binds, treats the IBinder as a ServiceBinderProvider and calls getService to reach
 * the show and remove methods. Fields are injected in onCreate, so the notification id and
 * timestamp getters only work after the service is created.
 */
package de.solvaren.tracker.internal.services.state

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import de.solvaren.tracker.impl.common.time.Clock
import de.solvaren.tracker.impl.di.Injector
import de.solvaren.tracker.common.notification.NotificationServiceManager
import de.solvaren.tracker.common.services.ForegroundServiceHost
import de.solvaren.tracker.common.services.ServiceBinderProvider
import javax.inject.Inject

class StateForegroundService : Service(), ForegroundServiceHost {

    @Inject
    lateinit var timeController: Clock

    @Inject
    lateinit var notificationServiceManager: NotificationServiceManager

    private val binder = StateBinder()

    override fun showForegroundNotification(notification: Notification) {
        // Uses the injected clock rather than system time for the shown timestamp, then promotes
        // the service with the manager's notification id.
        notification.`when` = currentTimeMillis
        startForeground(notificationId, notification)
    }

    val notificationId: Int
        get() = notificationServiceManager.getNotificationId()

    val currentTimeMillis: Long
        get() = timeController.currentTimeMillis()

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        Injector.getComponent().inject(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system will not recreate the service after killing it; a start request does nothing
        // else here.
        return START_NOT_STICKY
    }

    override fun removeForegroundNotification() {
        // Passing true also removes the notification, not just the foreground state.
        stopForeground(true)
    }

    inner class StateBinder : Binder(), ServiceBinderProvider {
        /**
         * Hands out the outer service, so a bound client calls the service directly.
         */
        override fun getService(): ForegroundServiceHost = this@StateForegroundService
    }
}
