/*
 * Tests the static helpers in ShareActions against TrackingRecorder, which collects tracking
 * events; setUp empties it before each test. lastShare returns the newest event's values, in the
 * order URL, ShareType, then the action or the chosen app. The tests cover copying to the
 * clipboard with a toast and an event, the failure path with no event, the share chooser with its
 * result callback, plain article sharing, and opening in an external browser.
 */
package ch.dorvovex.bluewin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import ch.dorvovex.common.tracking.firebase.ShareType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.TrackingRecorder;

@RunWith(RobolectricTestRunner.class)
public class ShareActionsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Before
    public void setUp() {
        TrackingRecorder.clear();
    }

    /**
     * Throws when no event has been recorded, so it may only be called after an action that
     * tracks.
     */
    private static List<Object> lastShare() {
        List<TrackingRecorder.Event> events = TrackingRecorder.events();
        return events.get(events.size() - 1).values;
    }

    @Test
    public void copyToClipboardToastsAndTracksOrToastsTheFailure() {
        assertTrue(ShareActions.copyToClipboard(activity, "https://news.example/a", true));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://news.example/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("https://news.example/a", ShareType.Finished, "CopyUrlToClipboard"), lastShare());

        TrackingRecorder.clear();
        // This wrapper returns null for every system service, so there is no clipboard. The call
        // must return false, show the failure toast and record nothing.
        assertFalse(ShareActions.copyToClipboard(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        }, "x", true));
        assertEquals("The link could not be copied", ShadowToast.getTextOfLatestToast());
        assertTrue(TrackingRecorder.events().isEmpty());
    }

    @Test
    public void chooserSendsTheTextAndTheReceiverTracksTheChosenApp() throws Exception {
        ShareActions.shareWithChooser(activity, "Title", "Read this", "bluewinapps://news.example/a");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the message, a blank line, then the URL with https in place of the
        // bluewinapps scheme.
        assertEquals("Read this\n\nhttps://news.example/a", send.getStringExtra(Intent.EXTRA_TEXT));
        PendingIntent result = ((RoboIntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER))
                .getPendingIntent();
        // Sending the chooser's result intent with a chosen component stands for the user picking
        // an app. The event keeps the original bluewinapps URL and the class name "m.Compose".
        result.send(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("m", "m.Compose")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bluewinapps://news.example/a", ShareType.Finished, "m.Compose"), lastShare());

        // shareArticle puts the URL into the text exactly as given.
        ShareActions.shareArticle(activity, "bluewinapps://news.example/b");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bluewinapps://news.example/b", send.getStringExtra(Intent.EXTRA_TEXT));

        // The browser gets the https form of the link, and the event's third value is
        // "OpenInExternalBrowser".
        ShareActions.openInExternalBrowser(activity, "bluewinapps://news.example/b");
        assertEquals("https://news.example/b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("OpenInExternalBrowser", lastShare().get(2));
    }
}
