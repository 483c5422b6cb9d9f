/*
 * Checks that a feed banner placement works through its rules in order and reports one result per
 * request. Every request goes through `request`, which builds a placement from the given rules and
 * passes results to one shared listener. That listener appends either the loaded layout or the
 * error message to `completed`, in completion order. TCF2 consent is written to the default shared
 * preferences and the stop list is reloaded before rule skipping is switched on. Assertions read
 * `completed` by index, so requests must complete in the order they were issued.
 */
package com.taltator.addapptr;

import static com.soltebex.AdEvents.await;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.taltator.addapptr.BannerPlacement.Rule;
import com.taltator.addapptr.ad.AdTestBase;
import com.taltator.addapptr.ad.banners.BluestackBanner;
import com.taltator.addapptr.ad.networkhelpers.OguryHelper;
import com.taltator.addapptr.module.TCF2NetworkStopList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BannerPlacementTest extends AdTestBase {

    private final List<Object> completed = new ArrayList<>();
    /**
     * A null layout means the error is read instead, so a completion with both null would throw
     * inside the lambda.
     */
    private final BannerRequestCompletionListener listener = (layout, error) -> completed.add(layout != null ? layout : error.getMessage());

    private void request(Rule... rules) {
        new BannerPlacement(activity, "feed", List.of(rules)).requestAd(new BannerRequest(null), listener);
    }

    @Test
    public void requestSkipsNetworksWithoutTcf2ConsentAndFailedRulesUpToTheFirstBannerLoaded() throws Exception {
        OguryHelper.adIdInUse = null;
        // purpose 1 and vendor 32 (AppNexus) have consent, Ogury (31) not
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1")
                .putString("IABTCF_VendorConsents", "0".repeat(31) + "1").commit();
        ConsentHelper.consentImplementation = new ConsentImplementation(ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2, null);
        // Runs after the preferences and the consent implementation are set, so the stop list is
        // rebuilt from them.
        TCF2NetworkStopList.reconfigure(activity);
        // Made before rule skipping is enabled, so this single rule still has to deliver the first
        // layout in `completed`.
        request(new Rule(AdNetwork.OGURY, "asset:unit", BannerSize.Banner320x53));
        TCF2NetworkStopList.setRuleSkippingEnabled(true);
        // With skipping on, the OGURY rule lacks vendor consent. The APPNEXUS rule and the
        // one-part BLUESTACK id "12" must not produce the banner, leaving the "12:34" rule to load
        // it.
        request(new Rule(AdNetwork.OGURY, "asset:unit", BannerSize.Banner320x53), new Rule(AdNetwork.APPNEXUS, "1", BannerSize.Banner320x53),
                new Rule(AdNetwork.BLUESTACK, "12", BannerSize.Banner300x250), new Rule(AdNetwork.BLUESTACK, "12:34", BannerSize.Banner300x250));
        // Two completions, one from each request above.
        await(() -> completed.size() == 2);
        // Resets the static skipping flag and consent so later tests do not inherit them.
        TCF2NetworkStopList.setRuleSkippingEnabled(false);
        ConsentHelper.consentImplementation = null;

        assertTrue(completed.get(0) instanceof BannerPlacementLayout);
        BannerPlacementLayout layout = (BannerPlacementLayout) completed.get(1);
        assertTrue(layout.getChildAt(0) instanceof WebView);
        BluestackBanner banner = (BluestackBanner) layout.bannerAd;
        // Destroying the layout is expected to release the banner's view.
        layout.destroy();
        assertNull(banner.getBannerView());

        // When the only rule fails, its error message is recorded instead of a layout.
        request(new Rule(AdNetwork.BLUESTACK, "12", BannerSize.Banner300x250));
        assertEquals("AdId does not have two required parts", completed.get(2));
    }
}
