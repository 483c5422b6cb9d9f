/*
 * Tests AppUpdateReceiver, registered on an activity through createAndRegister, which reacts to
 * local "show_update_filter" broadcasts by showing one update dialog. broadcastUpdate sends the
 * broadcast and runs the main looper, which delivers it. The test checks that repeated broadcasts
 * do not stack dialogs and that the negative button closes the dialog without starting anything.
 * The positive button must open the store page for the app's package. After unregister, broadcasts
 * must no longer show the dialog.
 */
package ch.dorvovex.bluewin.shared.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateReceiverTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    private void broadcastUpdate() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_update_filter"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateBroadcastShowsOneDialogWhoseButtonsCancelOrOpenTheStore() {
        AppUpdateReceiver receiver = AppUpdateReceiver.createAndRegister(activity);
        broadcastUpdate();
        // A second broadcast while the dialog is showing must not add another one.
        broadcastUpdate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) receiver.updateDialog;
        assertEquals("Update needed", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After a cancel, the next broadcast shows the same dialog object again.
        broadcastUpdate();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        receiver.unregister();
        broadcastUpdate();
        assertFalse(dialog.isShowing());
    }
}
