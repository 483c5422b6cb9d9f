/*
 * Runs SportWebviewActivity against a local HTTP server that answers GET /sport/ with a small
 * page. It checks the toolbar, the loaded URL and page-view tracking, the switch to an error view
 * when loading fails, history navigation through home and back, and how links are handed to other
 * apps. The activity is built from the intent that createIntent produces. The tests then drive the
 * activity's installed WebViewClient directly through the Robolectric WebView shadow, which loads
 * nothing by itself. Tracking events are cleared before each test, and the server is stopped after
 * it.
 */
package ch.dorvovex.bluewin.news.nativenews.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import standin.LocalServer;
import standin.TrackingRecorder;

@RunWith(RobolectricTestRunner.class)
public class SportWebviewActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        TrackingRecorder.clear();
        server = LocalServer.start().route("GET", "/sport/",
                request -> new LocalServer.Response(200, "text/html", "<html><body>Results</body></html>"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * openExternal goes into the intent, and when it is true, links that are not app-scheme links
     * leave the WebView as an ACTION_VIEW intent.
     */
    private SportWebviewActivity start(String url, boolean openExternal) {
        Intent intent = SportWebviewActivity.createIntent(RuntimeEnvironment.getApplication(), url, "Results", openExternal);
        return Robolectric.buildActivity(SportWebviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsToolbarLoadsTracksAndShowsTheErrorOnALoadError() {
        String url = server.url() + "/sport/scores?id=5";
        SportWebviewActivity activity = start(url, false);

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Results", actionBar.getTitle());
        // Up navigation is turned on, and the home menu item in the second test relies on it.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        // Exactly one page view, named after the activity class, is recorded at start.
        assertEquals("[netmetrix pageView [SportWebviewActivity]]", TrackingRecorder.events().toString());

        // Calls the activity's own client the way the WebView would after a failed host lookup.
        shadowOf(activity.webView).getWebViewClient()
                .onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);

        // On error the WebView is switched to about:blank and hidden, and the error view takes its
        // place with the no-connection message.
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        TextView message = activity.errorView.findViewById(R.id.error_view_message);
        assertEquals(activity.getString(R.string.error_message_no_internet_connection), message.getText().toString());
    }

    @Test
    public void homeAndBackGoBackInHistoryThenFinish() {
        String start = server.url() + "/sport/scores?id=5";
        SportWebviewActivity activity = start(start, false);
        ShadowWebView webView = shadowOf(activity.webView);
        // The shadow keeps no history of its own, so each page the test treats as visited is
        // pushed by hand.
        webView.pushEntryToHistory(start);
        WebViewClient client = webView.getWebViewClient();

        String other = server.url() + "/news/1";
        // Returning true means the client handled the load itself instead of letting the WebView
        // follow the link.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, other));
        client.shouldOverrideUrlLoading(activity.webView, other);
        // After the second override call this push leaves a history of the start page and then the
        // other page.
        webView.pushEntryToHistory(other);
        assertEquals(other, activity.webView.getUrl());
        assertEquals(2, TrackingRecorder.events().size());

        // While the WebView has history, home acts like back: it returns to the start page and
        // leaves the activity open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(start, activity.webView.getUrl());
        assertFalse(activity.isFinishing());

        // With only the start page left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appSchemeLinksOpenAsWebLinksAndOtherLinksOpenExternallyWhenAsked() {
        // openExternal is true here, so ordinary links leave the app.
        SportWebviewActivity activity = start(server.url() + "/sport/", true);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        String external = server.url() + "/other";
        // The bluewinapp scheme is rewritten to http and bluewinapps to https before the link is
        // handed out as a web link.
        client.shouldOverrideUrlLoading(activity.webView, "bluewinapp://news.example/a");
        client.shouldOverrideUrlLoading(activity.webView, "bluewinapps://news.example/b");
        client.shouldOverrideUrlLoading(activity.webView, external);

        // getNextStartedActivity returns the most recent intent first, so the expected order is
        // the reverse of the calls above.
        for (String expected : List.of(external, "https://news.example/b", "http://news.example/a")) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(expected, intent.getDataString());
        }
        // None of the three links was loaded in place, so the WebView still shows the start page.
        assertEquals(server.url() + "/sport/", activity.webView.getUrl());
    }
}
