package ch.dorvovex.bluewin.ad;

import static com.soltebex.AdEvents.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fsck.k9.R;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.taltator.addapptr.BannerPlacement;
import com.taltator.addapptr.ad.networkhelpers.BluestackHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ch.dorvovex.bluewin.BluewinApplication;
import ch.dorvovex.common.ad.AdBanner;
import ch.dorvovex.common.ad.AdManager;
import standin.AdmeiraConfigStandIn;
import standin.SolteBexAdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdItemViewTest {

    private static AdmeiraConfigStandIn config;
    private static SolteBexAdServerStandIn adServer;
    private final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        config = AdmeiraConfigStandIn.start();
        // The news page gets the targeting pair section=news and a two-part ad id. The sport page
        // gets a one-part ad id. The target "banner1" adds the pair pos=1.
        config.config = "{\"displayAd\":{\"mapping\":["
                + "{\"page\":\"news\",\"targeting\":[[\"section\",\"news\"]],\"addApptrId\":{\"placement\":\"feed\","
                + "\"rules\":[{\"network\":\"BLUESTACK\",\"adId\":\"12:34\",\"size\":\"Banner300x250\"}]}},"
                + "{\"page\":\"sport\",\"addApptrId\":{\"placement\":\"sport\","
                + "\"rules\":[{\"network\":\"BLUESTACK\",\"adId\":\"12\",\"size\":\"Banner300x250\"}]}}],"
                + "\"target\":{\"banner1\":[[\"pos\",\"1\"]]}}}";
        System.setProperty(BluewinApplication.ADMEIRA_SERVER_PROPERTY, config.url());
        adServer = SolteBexAdServerStandIn.start();
    }

    @AfterClass
    public static void stopStandIns() {
        System.clearProperty(BluewinApplication.ADMEIRA_SERVER_PROPERTY);
        config.stop();
        adServer.stop();
    }

    @Test
    public void loadAdShowsThePagesBannerWithItsLineAndMarginsAndClearAdRemovesIt() throws Exception {
        MNGRequestBuilder.serverUrl = adServer.adsUrl();
        BluestackHelper.appIdInUse = null;
        // Loading starts only after the application has fetched the config into AdManager.
        await(() -> AdManager.getInstance().mAdmeiraConfig != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdItemView view = new AdItemView(activity) {
            @Override
            public void onAdAlreadyLoaded() {
                calls.add("already loaded");
            }

            @Override
            public void onAdFailed() {
                calls.add("failed");
                // Calls super so that the view's own failure handling still runs after the call is
                // recorded.
                super.onAdFailed();
            }
        };
        activity.setContentView(view);

        view.loadAd("news", 1);
        await(view::hasBanner);
        shadowOf(Looper.getMainLooper()).idle();
        AdBanner banner = view.getBanner();
        assertSame(banner.getView(), view.getChildAt(0));
        // The query has to contain "section=news;pos=1" URL-encoded, which joins the page's
        // targeting pair with the pos pair from the config's target.
        assertTrue(adServer.server.requests().get(0).query.contains("kw=section%3Dnews%3Bpos%3D1"));
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) banner.getView().getLayoutParams();
        int side = activity.getResources().getDimensionPixelOffset(R.dimen.ad_padding_side);
        int topBottom = activity.getResources().getDimensionPixelOffset(R.dimen.ad_padding_top_bottom);
        assertArrayEquals(new int[]{side, topBottom, side, topBottom},
                new int[]{margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin});
        View line = view.getChildAt(1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) line.getLayoutParams()).gravity);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.ti_bottom_line), line.getLayoutParams().height);

        calls.clear();
        // A second load for the same page and position does not request again: it reports "already
        // loaded" and keeps the same banner.
        view.loadAd("news", 1);
        assertEquals(List.of("already loaded"), calls);
        assertSame(banner, view.getBanner());

        view.clearAd();
        assertEquals(0, view.getChildCount());
        assertNull(view.getBanner());
        // clearAd also empties the banner's own FrameLayout, not just the item view.
        assertEquals(0, ((FrameLayout) banner.getView()).getChildCount());

        // the sport ad id lacks its second part: clearAd's teardown, then the failed request
        calls.clear();
        view.loadAd("sport", 1);
        assertEquals(List.of("failed", "failed"), calls);
        assertFalse(view.hasBanner());

        // cleared while pending: cancelled, no banner comes
        view.loadAd("news", 2);
        BannerPlacement placement = view.bannerPlacement;
        // Exactly one request is pending before the clear, and none remain after it.
        assertEquals(1, placement.fills.size());
        view.clearAd();
        assertTrue(placement.fills.isEmpty());
        // Gives a late response time to arrive and then runs any posted callbacks, so the test
        // would see a banner added after the cancel.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getChildCount());
        assertNull(view.getBanner());
    }
}
