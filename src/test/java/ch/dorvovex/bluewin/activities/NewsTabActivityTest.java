package ch.dorvovex.bluewin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.navigation.NavigationManager;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.activities.SportWebviewActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineTeaser;
import ch.dorvovex.bluewin.news.nativenews.fragments.HeadlinesFragment;
import ch.dorvovex.bluewin.news.nativenews.views.HeadlineItemView;
import ch.dorvovex.bluewin.news.nativenews.views.RegionHeadlinesListView;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTabActivityTest {

    private BackendStandIn backend;
    private NewsTabActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
        HttpClientProvider.baseUrl = backend.url();
        long now = System.currentTimeMillis();
        // The timestamps lie 2 days, 5 minutes and 3 hours in the past. The one 5 minutes back is
        // the one that should render as "5 min".
        backend.addHeadline("Trains run late", "/de/news/trains", "region_be", 1, false, now - 2 * 86400000L);
        backend.addHeadline("Storm over the lake", "/de/news/storm", "region_be", 3, false, now - 5 * 60000);
        backend.addHeadline("Council votes", "/de/news/budget", "region_zh", 2, true, now - 3 * 3600000);
        activity = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        HttpClientProvider.baseUrl = null;
    }

    private HeadlinesFragment shown() {
        // Idling the main looper first lets pending fragment transactions commit, so
        // findFragmentById sees the current page.
        shadowOf(Looper.getMainLooper()).idle();
        return (HeadlinesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainCotainer);
    }

    /** The rows of the page shown, once loaded: titles (with the link of header and footer), "-" for a spacer. */
    private String rows() {
        HeadlinesFragment fragment = shown();
        // Waits until the page shows either its list or its error view.
        Await.until(() -> fragment.listView.getAdapter() != null || fragment.errorView.getVisibility() == View.VISIBLE);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; fragment.listView.getAdapter() != null && i < fragment.listView.getAdapter().getCount(); i++) {
            Object row = fragment.listView.getAdapter().getItem(i);
            // For example, a HeadlineData row with the title "Headlines" and the link
            // "/de/headlines/regional" adds "Headlines/de/headlines/regional|". A null title adds
            // "null", and any other row type adds "-|".
            rows.append(row instanceof HeadlineTeaser ? ((HeadlineTeaser) row).getTitle() : row instanceof HeadlineData
                    ? ((HeadlineData) row).getTitle() + ((HeadlineData) row).getLink() : "-").append("|");
        }
        return rows.toString();
    }

    @Test
    public void launcherShowsTheFirstNodeAndItsTabsNavigateTheTree() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Checks that the manifest's launcher intent resolves to this activity.
        assertEquals(NewsTabActivity.class.getName(), launch.getComponent().getClassName());

        NavigationManager navigation = activity.getNavigationManager();
        assertEquals("headlines", navigation.getSelectedItem().getPath());
        assertEquals(3, activity.tabs.getChildCount());
        assertTrue(activity.tabs.getChildAt(0).isSelected());

        // Await.tap clears the click filter's last tap time first; otherwise taps made in earlier
        // tests could filter this one out.
        Await.tap(activity.tabs.getChildAt(1));
        assertEquals("regional/all", navigation.getSelectedItem().getPath());
        assertTrue(activity.tabs.getChildAt(1).isSelected());
        assertTrue(shown().listView instanceof RegionHeadlinesListView);

        // Link lookup accepts a relative link with a query and an absolute URL on the back-end's
        // host. A link that is in no node gives null.
        assertEquals("regional/bern", navigation.findItemByLink("/de/headlines/regional?region=region_be").getPath());
        assertEquals("headlines", navigation.findItemByLink(backend.url() + "/de/headlines").getPath());
        assertNull(navigation.findItemByLink("/de/nowhere"));

        Await.tap(activity.tabs.getChildAt(2));
        // The third tab opens a separate web activity instead of a fragment and passes it the
        // absolute sport URL.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(SportWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.url() + "/de/sport", web.getStringExtra("url"));
    }

    @Test
    public void headlinesPageShowsHeaderItemsFooterAndSpacers() {
        activity.openLink("/de/headlines", FragmentType.FT_HEADLINES);
        assertEquals("-|Headlines/de/headlines/regional|Storm over the lake|Council votes|Trains run late|null/de/headlines/regional|",
                rows());
        HeadlinesFragment fragment = shown();
        assertEquals("bluewin/de/headlines", fragment.getTrackingPath());
        // Position 2 is the first headline, after the spacer and the header row.
        HeadlineItemView storm = (HeadlineItemView) fragment.listView.getAdapter().getView(2, null, fragment.listView);
        // The headline was published 5 minutes before setUp, so its relative date renders as "5
        // min".
        assertEquals("5 min", ((TextView) storm.findViewById(R.id.headline_date)).getText().toString());
    }

    @Test
    public void regionalPageKeepsTheRegionsItemsAndReportsABodyWithoutJson() {
        activity.openLink("/de/headlines/regional?region=region_be", FragmentType.FT_HEADLINES_REGION);
        // Only the two region_be headlines remain, because "Council votes" belongs to region_zh.
        // The region_all page below lists all three.
        assertEquals("-|-|Regional headlinesnull|Storm over the lake|Trains run late|", rows());
        activity.openLink("/de/headlines/regional?region=region_all", FragmentType.FT_HEADLINES_REGION);
        assertEquals("-|-|Regional headlinesnull|Storm over the lake|Council votes|Trains run late|", rows());

        // The response is a 200 with only an empty "items" array. The page must then list no rows
        // and show the headline_error text.
        backend.server.route("GET", "/de/broken", request -> new LocalServer.Response(200, "application/json", "{\"items\": []}"));
        activity.openLink("/de/broken", FragmentType.FT_HEADLINES_REGION);
        assertEquals("", rows());
        assertEquals(activity.getString(R.string.headline_error), shown().errorView.messageView.getText().toString());
    }
}
