/*
 * Loads a native ad from the local ad server and checks its text assets, its branding logo and how
 * clicks are wired. The assets are copied into a TreeMap so they print in key order. The logo is
 * expected to be an ImageView holding a bitmap 24 pixels wide. `attachToLayout` is called twice
 * with the same button, and only the second call, made with the network's native container, makes
 * a click report.
 */
package com.taltator.addapptr.ad.nativeads;

import static com.soltebex.AdEvents.await;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltebex.views.MAdvertiseNativeContainer;
import com.taltator.addapptr.ad.AdTestBase;

import org.junit.Test;

import java.util.TreeMap;

public class BluestackNativeAdTest extends AdTestBase {

    @Test
    public void loadSetsTheAssetsAndLogoAndAttachRegistersTheViews() throws Exception {
        BluestackNativeAd ad = new BluestackNativeAd();
        ad.setListener(this);
        assertTrue(ad.load(activity, "12:34", null, null));
        await(() -> !events.isEmpty());
        assertTrue(ad.isReady());
        assertEquals("{advertiser=Sponsored, cta=Open, description=An ad for the placement /12/34., headline=Ad for /12/34}",
                new TreeMap<>(ad.assets).toString());
        assertEquals(24, ((BitmapDrawable) ((ImageView) ad.getBrandingLogo()).getDrawable()).getBitmap().getWidth());

        Button callToAction = new Button(activity);
        ad.attachToLayout(new FrameLayout(activity), new FrameLayout(activity), new ImageView(activity), callToAction);
        // `performClick` returns false when no click listener is set, so a plain FrameLayout
        // leaves the button unwired.
        assertFalse(callToAction.performClick());
        ad.attachToLayout(new MAdvertiseNativeContainer(activity), new FrameLayout(activity), new ImageView(activity), callToAction);
        callToAction.performClick();
        assertEquals("[loaded, pause, clicked]", events.toString());
    }
}
