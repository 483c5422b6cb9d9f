/*
 * Runs SolteBexFactory and MAdvertiseRewardedVideo end to end against a local ad server, with one
 * AdEvents instance as every listener. Each test points the static MNGRequestBuilder.serverUrl at
 * that server and loads one ad format. It then checks the request query or the parsed assets, the
 * views the SDK builds and the exact order of logged events, waiting with AdEvents.await because
 * callbacks arrive from the SDK's threads. Interstitial and rewarded ads are shown by starting
 * MNGInterstitialAdActivity, which the tests build from the intent Robolectric recorded and take
 * through its lifecycle before expecting closed.
 */
package com.soltebex;

import static com.soltebex.AdEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SolteBexAdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SolteBexAdsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AdEvents events = new AdEvents();
    private SolteBexAdServerStandIn server;
    private SolteBexFactory factory;

    @Before
    public void setUp() throws Exception {
        server = SolteBexAdServerStandIn.start();
        // serverUrl is static, so each test must set it after its own server starts; otherwise
        // requests would go to an earlier test's server.
        MNGRequestBuilder.serverUrl = server.adsUrl();
        // App id 12 is what appears later as app_id=12 in the request query.
        SolteBexFactory.initialize(context, "12");
        factory = new SolteBexFactory(context);
        // The server echoes the placement into the ad text, as in Ad for /12/34.
        factory.setPlacementId("/12/34");
        factory.setBannerListener(events);
        factory.setInterstitialListener(events);
        factory.setNativeListener(events);
        factory.setClickListener(events);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Hands the WebView's client a navigation to a landing URL; the tests expect the SDK to treat
     * this as a click and to open the URL.
     */
    private void click(WebView webView) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/landing");
    }

    @Test
    public void bannerOfTheSizeAskedLoadsAndReportsClicks() throws Exception {
        MNGPreference preference = new MNGPreference();
        // Equals signs and semicolons are percent-encoded in the query, so k=a;k=b becomes
        // k%3Da%3Bk%3Db.
        preference.setKeyword("k=a;k=b");
        factory.loadBanner(MNGAdSize.MNG_MEDIUM_RECTANGLE, preference);
        await(() -> !events.loaded.isEmpty());

        String query = server.server.requests().get(0).query;
        // The first request must carry format, keyword and app id in that order, plus the medium
        // rectangle size 300x250.
        assertTrue(query, query.contains("format=android_app_banner&kw=k%3Da%3Bk%3Db&app_id=12") && query.contains("size=300x250"));
        // Sizes are in dp and are reported in pixels, so at density 1.5 a height of 250 dp becomes
        // 375 px.
        float density = context.getResources().getDisplayMetrics().density;
        WebView banner = (WebView) events.loaded.get(0);
        assertEquals(Math.round(250 * density), events.bannerHeight);
        assertEquals(Math.round(300 * density), banner.getLayoutParams().width);

        click(banner);
        // The click is logged exactly once, and the landing URL starts an activity with that URL
        // as its data.
        assertEquals("[clicked]", events.toString());
        assertEquals("https://example.org/landing", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerFailsWhenTheServerAnswersWithAnError() throws Exception {
        // An unrouted path makes the server answer 404, which the banner reports through
        // bannerDidFail.
        MNGRequestBuilder.serverUrl = server.server.url() + "/nothing";
        factory.loadBanner(MNGAdSize.MNG_BANNER, null);
        await(() -> !events.isEmpty());
        assertEquals("[failed: Ad server answered HTTP 404]", events.toString());
    }

    @Test
    public void interstitialLoadsShowsInItsActivityAndReportsClickAndClose() throws Exception {
        factory.loadInterstitial(null, false);
        await(factory::isInterstitialReady);
        // Displaying consumes the loaded interstitial, so the ad is no longer ready straight
        // afterwards.
        assertTrue(factory.displayInterstitial());
        assertFalse(factory.isInterstitialReady());

        // displayInterstitial only starts the activity by intent; Robolectric records that intent,
        // and the test builds the activity from it.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(MNGInterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MNGInterstitialAdActivity> controller = Robolectric.buildActivity(MNGInterstitialAdActivity.class, intent).setup();
        MNGInterstitialAdActivity activity = controller.get();
        // For this format the ad view in the activity is a WebView, so the same click helper
        // applies.
        click((WebView) activity.mInterstitialAdView.mAdView);
        activity.mCloseableContainer.getCloseButton().performClick();
        assertTrue(activity.isFinishing());
        // The closed event is awaited only after the activity has been paused, stopped and
        // destroyed.
        controller.pause().stop().destroy();
        // Three events are expected, in the order loaded, clicked, closed.
        await(() -> events.size() == 3);
        assertEquals("[loaded, clicked, closed]", events.toString());
    }

    @Test
    public void nativeAdLoadsItsAssetsAndItsViewsReportClicks() throws Exception {
        factory.loadNative(null);
        await(() -> !events.loaded.isEmpty());

        MNGNativeObject ad = (MNGNativeObject) events.loaded.get(0);
        assertEquals("Ad for /12/34", ad.getTitle());
        assertEquals("An ad for the placement /12/34.", ad.getBody());
        assertEquals("Open", ad.getCallToAction());
        assertEquals("Sponsored", ad.getSocialContext());
        assertEquals(24, ad.getBadge().getWidth());

        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(context);
        FrameLayout media = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        Button callToAction = new Button(context);
        // The icon and the main image, placed as an ImageView that is media's first child, load
        // asynchronously, hence the await.
        ad.registerViewForInteraction(container, media, icon, callToAction);
        await(() -> icon.getDrawable() != null && ((ImageView) media.getChildAt(0)).getDrawable() != null);
        callToAction.performClick();
        container.performClick();
        // The call-to-action button and the container each log one click.
        assertEquals("[clicked, clicked]", events.toString());
    }

    @Test
    public void rewardedVideoReportsItsLifeAndTheReward() throws Exception {
        // The rewarded video has its own placement and listener, separate from the factory's.
        MAdvertiseRewardedVideo video = new MAdvertiseRewardedVideo(context);
        video.setPlacementId("/12/56");
        video.setRewardedVideoListener(events);
        // Showing before any load returns false.
        assertFalse(video.showRewardedVideo());
        video.loadRewardedVideo(null);
        await(video::isRewardedVideoReady);
        assertTrue(video.showRewardedVideo());

        ActivityController<MNGInterstitialAdActivity> controller = Robolectric.buildActivity(MNGInterstitialAdActivity.class,
                shadowOf(context).getNextStartedActivity()).setup();
        MNGInterstitialAdActivity activity = controller.get();
        VideoView videoView = (VideoView) activity.mInterstitialAdView.mAdView;
        View closeButton = activity.mCloseableContainer.getCloseButton();
        // The VideoView's prepared and completion listeners are called by hand to play the video's
        // life through.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        // The close button stays hidden during playback and becomes visible only once the video
        // has completed.
        assertEquals(View.GONE, closeButton.getVisibility());
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, closeButton.getVisibility());
        videoView.performClick();
        controller.pause().stop().destroy();
        await(() -> events.size() == 5);
        // The reward arrives between appeared and clicked, with amount 5 and type coins.
        assertEquals("[loaded, appeared, completed 5 coins, clicked, closed]", events.toString());
    }
}
