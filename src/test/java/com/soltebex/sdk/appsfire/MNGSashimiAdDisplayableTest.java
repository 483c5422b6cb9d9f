/*
 * Checks MNGSashimiAdDisplayable against the local ad server. loadAd fetches the ad JSON,
 * downloads its icon and main image to local files, and then reports either loaded or one failure.
 * Some tests override the server's /v1/ads route to serve incomplete or failing assets; one
 * reloads the same object to check that a second load judges only its own images. Views built from
 * a loaded ad show the title and the downloaded images.
 */
package com.soltebex.sdk.appsfire;

import static com.soltebex.AdEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soltebex.AdEvents;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.util.MNGAdSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.LocalServer;
import standin.SolteBexAdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MNGSashimiAdDisplayableTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AdEvents events = new AdEvents();
    private SolteBexAdServerStandIn server;
    private MNGSashimiAdDisplayable ad;

    @Before
    public void setUp() throws Exception {
        server = SolteBexAdServerStandIn.start();
        MNGRequestBuilder.serverUrl = server.adsUrl();
        // Each test gets a new displayable for placement /12/78, which the server echoes into the
        // title.
        ad = new MNGSashimiAdDisplayable(context, "/12/78");
        ad.setListener(events);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadDownloadsBothImagesBeforeReportingAndGivesItsViews() throws Exception {
        ad.loadAd();
        await(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        // After loading, the image getters return local file paths, and both files must exist and
        // be non-empty.
        assertTrue(new File(ad.getIconImageUrl()).length() > 0);
        assertTrue(new File(ad.getMainImageUrl()).length() > 0);

        SashimiView extended = ad.createExtendedView(MNGAdSize.MNG_MEDIUM_RECTANGLE);
        assertEquals("Ad for /12/78", extended.titleView.getText().toString());
        // The extended view loads both images asynchronously, hence the await.
        await(() -> extended.iconView.getDrawable() != null && extended.mainImageView.getDrawable() != null);

        SashimiView minimal = ad.createMinimalView(MNGAdSize.MNG_BANNER);
        // The minimal view has no main image view at all.
        assertNull(minimal.mainImageView);
        // Once the minimal view has been created, the extended view is left with no children.
        assertEquals(0, extended.getChildCount());
        ad.destroy();
        // destroy releases the media loader.
        assertTrue(ad.mediaLoader.released);
    }

    @Test
    public void loadFailsWithoutImageAssets() throws Exception {
        // The response has an icon but no image_url, so the load fails with Missing image asset.
        server.server.route("GET", "/v1/ads", request -> new LocalServer.Response(200, "application/json",
                "{\"title\":\"t\",\"icon_urls\":[\"" + server.server.url() + "/image?w=8&h=8&color=00ff00\"]}"));
        ad.loadAd();
        await(() -> !events.isEmpty());
        assertEquals("[failed: Missing image asset.]", events.toString());
    }

    @Test
    public void reloadAfterAFailedImageWaitsForBothOfItsOwnImages() throws Exception {
        // /image serves an image built from width, height and color parameters; /missing has no
        // route and answers 404.
        String image = server.server.url() + "/image?w=8&h=8&color=";
        String missing = server.server.url() + "/missing";
        // Row 0 has a missing icon and a good main image, row 1 the reverse, so each load fails on
        // a different image.
        String[][] assets = {{missing, image + "0000ff"}, {image + "00ff00", missing}};
        // A one-element array lets the lambda advance the counter; each request takes the next
        // row.
        int[] load = {0};
        server.server.route("GET", "/v1/ads", request -> new LocalServer.Response(200, "application/json",
                "{\"title\":\"t\",\"icon_urls\":[\"" + assets[load[0]][0] + "\"],\"image_url\":\"" + assets[load[0]++][1] + "\"}"));
        ad.loadAd();
        // Waiting for the main image as well makes sure the first load's good download has
        // finished before reloading.
        await(() -> !events.isEmpty() && ad.getMainImageUrl() != null);
        ad.loadAd();
        // The second load must fail on its own missing main image even though its icon downloaded,
        // giving two identical failure messages.
        await(() -> events.size() > 1 && ad.getIconImageUrl() != null);
        assertEquals("[failed: Image download failed: HTTP 404, failed: Image download failed: HTTP 404]", events.toString());
    }

    @Test
    public void loadDisabledRequestsNothing() throws Exception {
        ad.setLoadDisabled(true);
        ad.loadAd();
        // No event will arrive to await, so the test sleeps a fixed 200 ms before checking that no
        // request was made.
        Thread.sleep(200);
        assertTrue(server.server.requests().isEmpty());
        assertNull(ad.getAdResponse());
    }
}
