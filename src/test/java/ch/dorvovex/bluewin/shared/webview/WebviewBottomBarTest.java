/*
 * Tests WebviewBottomBar. Refresh calls the delegate even before a web view is set. The enabled
 * state of back and forward follows the web view's history in ShadowWebView, and the two buttons
 * call goBack and goForward.
 */
package ch.dorvovex.bluewin.shared.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebviewBottomBarTest {

    @Test
    public void buttonsDriveTheWebViewAndFollowItsHistory() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebviewBottomBar bar = new WebviewBottomBar(activity);
        WebView webView = new WebView(activity);
        ShadowWebView history = shadowOf(webView);
        // Two entries with "b" current, so back must be enabled and forward disabled once the web
        // view is set.
        history.pushEntryToHistory("http://127.0.0.1/a");
        history.pushEntryToHistory("http://127.0.0.1/b");
        int[] refreshes = {0};
        bar.setRefreshDelegate(() -> refreshes[0]++);

        bar.refreshButton.performClick();
        assertEquals(1, refreshes[0]);

        bar.setWebView(webView);
        assertTrue(bar.backButton.isEnabled());
        assertFalse(bar.forwardButton.isEnabled());

        bar.backButton.performClick();
        // updateButtons is called after the click, so the check does not depend on the click
        // itself refreshing the buttons.
        bar.updateButtons();
        assertEquals(1, history.getGoBackInvocations());
        assertEquals("http://127.0.0.1/a", webView.getUrl());
        assertFalse(bar.backButton.isEnabled());
        assertTrue(bar.forwardButton.isEnabled());

        bar.forwardButton.performClick();
        assertEquals(1, history.getGoForwardInvocations());
        bar.refreshButton.performClick();
        assertEquals(2, refreshes[0]);
    }
}
