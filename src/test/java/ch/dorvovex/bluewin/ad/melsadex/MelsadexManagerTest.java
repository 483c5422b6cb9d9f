package ch.dorvovex.bluewin.ad.melsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.dorvovex.bluewin.BluewinApplication;
import standin.AdmeiraConfigStandIn;
import standin.TrackingRecorder;

@RunWith(RobolectricTestRunner.class)
public class MelsadexManagerTest {

    private static AdmeiraConfigStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = AdmeiraConfigStandIn.start();
        // Maps the page "news" to the Melsadex id "m-news".
        standIn.config = "{\"displayAd\":{\"mapping\":[{\"page\":\"news\",\"melsadexId\":\"m-news\"}]}}";
        System.setProperty(BluewinApplication.ADMEIRA_SERVER_PROPERTY, standIn.url());
    }

    @AfterClass
    public static void stopStandIn() {
        System.clearProperty(BluewinApplication.ADMEIRA_SERVER_PROPERTY);
        standIn.stop();
    }

    @Test
    public void theApplicationLoadsTheConfigIntoTheManager() throws Exception {
        MelsadexManager manager = MelsadexManager.getInstance();
        // Polls for at most 1500 × 20 ms = 30 s. Idling the main looper on each pass lets the
        // config result be delivered on the main thread.
        for (int i = 0; i < 1500 && manager.mAdmeiraConfig == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("m-news", manager.getMelsadexId("news"));

        TrackingRecorder.clear();
        // Calling init again replaces the instance, so the instance fetched below has no config
        // yet.
        MelsadexManager.init(RuntimeEnvironment.getApplication());
        assertNull(MelsadexManager.getInstance().getMelsadexId("news"));
        Object logged = TrackingRecorder.events().get(0).values.get(0);
        assertTrue(logged instanceof MelsadexManager.AdmeiraConfigNotLoadedException);
    }
}
