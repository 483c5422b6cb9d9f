/*
 * Starts MNGInterstitialAdActivity directly from an intent carrying an ad response JSON and checks
 * how it handles an HTML creative. The close button's visibility follows custom_close, the WebView
 * is registered with ViewabilityManager together with its close button, and loading the close URL
 * finishes the activity. Once the activity is destroyed, the WebView must no longer be in the
 * registry.
 */
package com.soltebex.sdk.perf.interstitial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;


import com.soltebex.sdk.perf.base.BaseAdActivity;
import com.soltebex.sdk.perf.view.AdViewController;
import com.soltebex.sdk.perf.viewability.ViewabilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MNGInterstitialAdActivityTest {

    /**
     * The ad response goes in as a JSON string extra under EXTRA_AD_RESPONSE, and setup takes the
     * activity through to resume.
     */
    private ActivityController<MNGInterstitialAdActivity> start(String ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNGInterstitialAdActivity.class)
                .putExtra(BaseAdActivity.EXTRA_AD_RESPONSE, ad);
        return Robolectric.buildActivity(MNGInterstitialAdActivity.class, intent).setup();
    }

    @Test
    public void htmlAdIsRegisteredWithItsCloseButtonAsTheCreativeAsksAndClosesOnRequest() {
        ActivityController<MNGInterstitialAdActivity> controller = start("{\"html\":\"<p>ad</p>\",\"custom_close\":false}");
        MNGInterstitialAdActivity activity = controller.get();
        WebView webView = (WebView) activity.mInterstitialAdView.mAdView;
        View closeButton = activity.mCloseableContainer.getCloseButton();
        assertEquals(View.VISIBLE, closeButton.getVisibility());
        // The close button is registered as the only view alongside the WebView.
        assertArrayEquals(new View[]{closeButton}, ViewabilityManager.getInstance().adViews.get(webView));

        // Loading CLOSE_URL in the WebView finishes the activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AdViewController.CLOSE_URL);
        assertTrue(activity.isFinishing());
        // The registry is checked only after destroy, since the WebView is expected to leave it by
        // the end of the lifecycle.
        controller.pause().stop().destroy();
        assertFalse(ViewabilityManager.getInstance().adViews.containsKey(webView));

        MNGInterstitialAdActivity custom = start("{\"html\":\"<p>ad</p>\",\"custom_close\":true}").get();
        // With custom_close true, the container's close button starts out hidden.
        assertEquals(View.GONE, custom.mCloseableContainer.getCloseButton().getVisibility());
    }
}
