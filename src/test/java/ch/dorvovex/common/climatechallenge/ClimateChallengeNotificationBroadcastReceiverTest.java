/*
 * Sends an explicit broadcast to the receiver, runs the main looper so the receiver handles it,
 * and then reads every posted notification from the shadow NotificationManager. The test expects
 * exactly one notification, titled with the settings string, whose content intent opens
 * ClimateChallengeSettingsActivity with the close-button extra set to true.
 */
package ch.dorvovex.common.climatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.fsck.k9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ch.dorvovex.mail.email.settings.ui.activity.ClimateChallengeSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ClimateChallengeNotificationBroadcastReceiverTest {

    @Test
    public void aBroadcastShowsTheNotificationThatOpensTheSettingsWithACloseButton() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, ClimateChallengeNotificationBroadcastReceiver.class));
        // Broadcast delivery is queued on the paused main looper; without idling it, the
        // notification list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(app.getString(R.string.scc_notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        // The shadow of the PendingIntent exposes the Intent it was created from.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ClimateChallengeSettingsActivity.class.getName(), opens.getComponent().getClassName());
        // Reading with a default of false means that a missing extra also fails the check.
        assertTrue(opens.getBooleanExtra(ClimateChallengeSettingsActivity.showCloseButtonExtra, false));
    }
}
