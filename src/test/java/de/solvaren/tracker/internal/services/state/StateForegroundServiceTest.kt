/*
 * Builds the state foreground service and reaches its controlling object through the binder that
 * `onBind` returns. Showing the notification puts the service in the foreground under the shared
 * NOTIFICATION_ID. Removing it both ends the foreground state and asks for the notification itself
 * to be removed.
 */
package de.solvaren.tracker.internal.services.state

import android.content.Intent
import de.solvaren.tracker.*
import de.solvaren.tracker.common.notification.NotificationServiceManager
import de.solvaren.tracker.common.services.ServiceBinderProvider
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StateForegroundServiceTest {

    @Test
    fun boundServiceGoesToTheForegroundAndLeavesIt() {
        initialize()
        val service = Robolectric.buildService(StateForegroundService::class.java).create().get()
        // The binder is cast to ServiceBinderProvider to get the object that controls the
        // notification.
        val host = (service.onBind(Intent()) as ServiceBinderProvider).getService()
        val notification = notification("Tracking")

        host.showForegroundNotification(notification)

        val shadow = shadowOf(service)
        assertSame(notification, shadow.lastForegroundNotification)
        assertEquals(NotificationServiceManager.NOTIFICATION_ID, shadow.lastForegroundNotificationId)
        assertFalse(shadow.isForegroundStopped)

        host.removeForegroundNotification()

        assertTrue(shadow.isForegroundStopped)
        assertTrue(shadow.notificationShouldRemoved)
    }
}
