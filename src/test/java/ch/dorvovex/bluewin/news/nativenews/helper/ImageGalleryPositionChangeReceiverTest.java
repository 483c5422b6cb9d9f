/*
 * Checks that a listener registered through ImageGalleryPositionChangeReceiver.register receives
 * position changes sent with sendPositionChange, as a position and an id, once the main looper
 * runs, and receives nothing after unregister.
 */
package ch.dorvovex.bluewin.news.nativenews.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryPositionChangeReceiverTest {

    @Test
    public void positionChangesReachTheListenerUntilUnregistered() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> received = new ArrayList<>();
        ImageGalleryPositionChangeReceiver receiver =
                ImageGalleryPositionChangeReceiver.register((position, id) -> received.add(position + "@" + id));

        // Only the first change arrives, because a position of -1 or an id of -1 is dropped, so
        // the list holds just "3@7".
        ImageGalleryPositionChangeReceiver.sendPositionChange(activity, 3, 7);
        ImageGalleryPositionChangeReceiver.sendPositionChange(activity, -1, 7);
        ImageGalleryPositionChangeReceiver.sendPositionChange(activity, 2, -1);
        // Delivery runs on the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("3@7"), received);

        receiver.unregister();
        // A second unregister must not throw, so teardown code can call it more than once.
        receiver.unregister();
        ImageGalleryPositionChangeReceiver.sendPositionChange(activity, 4, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("3@7"), received);
    }
}
