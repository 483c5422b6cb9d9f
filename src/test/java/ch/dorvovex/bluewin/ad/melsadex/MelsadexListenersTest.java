/*
 * Drives the app's two Melsadex listeners through every callback, each fired once with fixed
 * arguments. MelsadexAdListener must send exactly three Netmetrix "interaction" events and nothing
 * else. LoggingMelsadexAdListener must write log lines only for a load, a failure and an error.
 */
package ch.dorvovex.bluewin.ad.melsadex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ch.dorvovex.common.tracking.netmetrix.NetmetrixManager;
import standin.TrackingRecorder;
import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.MelsadexListener;

@RunWith(RobolectricTestRunner.class)
public class MelsadexListenersTest {

    private static void fireAll(MelsadexListener listener) {
        listener.onAdLoaded(250f);
        listener.onAdFailedToLoad(new AdFailedReason(3, "no fill"));
        listener.onAdDisplayed();
        listener.onFullscreenOpen();
        listener.onFullscreenClose();
        listener.onAdBrowserOpen();
        listener.onAdBrowserClose();
        listener.onAdClicked();
        listener.onAdLeftApplication();
        listener.onAdPlaybackChange(1);
        listener.onAdVolumeChange(true);
        listener.onError("boom");
        listener.closeAd();
    }

    @Test
    public void fullscreenBrowserAndClickEachCountOneInteraction() {
        TrackingRecorder.clear();
        fireAll(new MelsadexAdListener());
        assertEquals(3, TrackingRecorder.events().size());
        for (TrackingRecorder.Event event : TrackingRecorder.events()) {
            // Each recorded event must have the Netmetrix service and the name "interaction"; for
            // example, "<service> interaction".
            assertEquals(NetmetrixManager.SERVICE + " interaction", event.service + " " + event.name);
        }
    }

    @Test
    public void loggingListenerLogsLoadsFailuresAndErrors() {
        ShadowLog.clear();
        fireAll(new LoggingMelsadexAdListener());
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoggingMelsadexAdListener.TAG)) {
            lines.add(item.msg);
        }
        // The failure line shows the AdFailedReason's string form, with code 3 and message "no
        // fill" from fireAll.
        assertEquals(List.of("onAdLoaded: 250.0",
                "onAdFailedToLoad: AdFailedReason(code=3, message=no fill)", "onError: boom"), lines);
    }
}
