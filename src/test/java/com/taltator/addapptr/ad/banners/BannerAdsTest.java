/*
 * Loads banners from two networks against the local ad server and checks requests, sizes, clicks
 * and failures through the inherited event list. The BLUESTACK test reads the first request's
 * query to see how the id, the targeting and the size were encoded. The `ogury` helper loads a
 * banner, idles the main looper so the posted work runs, and returns the banner's view for
 * inspection.
 */
package com.taltator.addapptr.ad.banners;

import static com.soltebex.AdEvents.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.AdTestBase;
import com.taltator.addapptr.ad.networkhelpers.OguryHelper;
import com.taltator.addapptr.module.TargetingInformation;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class BannerAdsTest extends AdTestBase {

    @Test
    public void bluestackSupportedSizeLoadsWithItsTargetingAndReportsClicksOtherSizesFail() throws Exception {
        BluestackBanner banner = new BluestackBanner();
        banner.setListener(this);
        // The id "12:34:x" is expected to become placement /12/34 (URL-encoded as %2F12%2F34). Key
        // k with values a and b becomes k=a;k=b, and size 768x90 is requested as 728x90.
        assertTrue(banner.load(activity, "12:34:x", BannerSize.Banner768x90, new TargetingInformation(Map.of("k", List.of("a", "b")), null)));
        await(() -> !events.isEmpty());
        assertTrue(query(0), query(0).contains("placement=%2F12%2F34") && query(0).contains("kw=k%3Da%3Bk%3Db") && query(0).contains("size=728x90"));

        WebView view = (WebView) banner.getBannerView();
        // Simulating a tap on a link inside the banner's WebView is what produces the pause and
        // clicked events.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/landing");
        // Each of these three loads returns false with its own message: a null size, an id without
        // a colon, and app id 99 differing from the 12 already initialized.
        assertFalse(banner.load(activity, "12:34", null, null));
        assertFalse(banner.load(activity, "1234", BannerSize.Banner320x53, null));
        assertFalse(banner.load(activity, "99:34", BannerSize.Banner320x53, null));
        assertEquals("[loaded, pause, clicked, failed: unsupported size, failed: AdId does not have two required parts, "
                + "failed: Bluestack already initialized with different appId.]", events.toString());
    }

    private ViewGroup ogury(String key, BannerSize size) {
        OguryBanner banner = new OguryBanner();
        banner.setListener(this);
        banner.load(activity, key, size, null);
        // Runs pending main-looper tasks so the load result arrives before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) banner.getBannerView();
    }

    @Test
    public void oguryTwoSupportedSizesLoadAndReportClicksOthersFail() {
        // Cleared so no id from an earlier test is still in use.
        OguryHelper.adIdInUse = null;
        ogury("asset:unit", BannerSize.Banner320x53);
        ViewGroup mpu = ogury("asset:unit2", BannerSize.Banner300x250);
        // The MPU child's height is 250 dp in pixels, for example 500 at density 2.0.
        assertEquals(Math.round(250 * activity.getResources().getDisplayMetrics().density), mpu.getChildAt(0).getLayoutParams().height);
        mpu.getChildAt(0).performClick();
        // 468x60 is not one of the two supported sizes, so only a failure event is expected.
        ogury("asset:unit", BannerSize.Banner468x60);
        assertEquals("[loaded, loaded, pause, clicked, failed: No ad size set]", events.toString());
    }
}
