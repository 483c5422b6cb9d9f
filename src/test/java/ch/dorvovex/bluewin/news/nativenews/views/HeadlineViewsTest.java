package ch.dorvovex.bluewin.news.nativenews.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.NewsTabActivity;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlinesType;
import ch.dorvovex.bluewin.news.nativenews.entities.HomeIndexElementLocation;
import ch.dorvovex.bluewin.news.nativenews.fragments.HeadlinesFragment;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class HeadlineViewsTest {

    private BackendStandIn backend;
    private NewsTabActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
        HttpClientProvider.baseUrl = backend.url();
        activity = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        HttpClientProvider.baseUrl = null;
    }

    private static HeadlineTeaser headline(int type, int[] timeAgo, boolean video) {
        HeadlineTeaser headline = new HeadlineTeaser();
        headline.type = type;
        headline.title = "Storm";
        headline.link = "/de/news/storm";
        headline.imagePath = "/images/storm.png";
        headline.date = "01.03.2026 10:00";
        headline.timeAgo = timeAgo;
        headline.video = video;
        return headline;
    }

    @Test
    public void headlineRowsPickTheirLayoutShowTheTimeAndOpenTheLink() {
        HeadlineItemView normal = new HeadlineItemView(activity, headline(HeadlineTeaser.TYPE_NORMAL, new int[] {0, 3, 0}, false));
        assertEquals(normal.normalImageSize.getWidth(), normal.findViewById(R.id.headline_image).getLayoutParams().width);
        assertEquals("3 h", ((TextView) normal.findViewById(R.id.headline_date)).getText().toString());
        assertEquals(View.INVISIBLE, normal.findViewById(R.id.video_overlay).getVisibility());
        Await.tap(normal);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(backend.url() + "/de/news/storm", page.getStringExtra("url"));
        assertEquals("Storm", page.getStringExtra("title"));

        HeadlineItemView plain = new HeadlineItemView(activity, headline(HeadlineTeaser.TYPE_DEFAULT, null, true));
        assertNull(plain.findViewById(R.id.headline_image));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.video_overlay).getVisibility());
        assertEquals("01.03.2026 10:00", ((TextView) plain.findViewById(R.id.headline_date)).getText().toString());
    }

    @Test
    public void timeAgoShowsTheFirstNonZeroUnitElseZeroMinutes() {
        HeadlineItemView view = new HeadlineItemView(activity, headline(HeadlineTeaser.TYPE_HIGHLIGHT, null, false));
        assertEquals("2 d", view.formatElapsedTime(headline(1, new int[] {2, 5, 9}, false)));
        assertEquals("7 min", view.formatElapsedTime(headline(1, new int[] {0, 0, 7}, false)));
        assertEquals("0 min", view.formatElapsedTime(headline(1, new int[] {0, 0, 0}, false)));
    }

    @Test
    public void headerAndFooterOpenTheirNodeElseTheHeadlinesPageOfTheirType() {
        HeadlineHeaderView header = new HeadlineHeaderView(activity, new HeadlineData("Bern",
                "/de/headlines/regional?region=region_be", HeadlinesType.REGION, HomeIndexElementLocation.IN_COMPONENT, false));
        TextView click = header.findViewById(0x7f0a0295);
        assertEquals("Bern", click.getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.hhv_headline_header_view).getVisibility());
        Await.tap(click);
        assertEquals("regional/bern", activity.getNavigationManager().getSelectedItem().getPath());

        HeadlineFooterView footer = new HeadlineFooterView(activity);
        TextView link = footer.findViewById(R.id.hfv_link_to_home_text);
        assertEquals(View.INVISIBLE, link.getVisibility());
        footer.setFooterData(new HeadlineData(null, "/de/more", HeadlinesType.REGION, HomeIndexElementLocation.ON_PAGE, true));
        assertEquals(activity.getString(R.string.headline_regional_link), link.getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        Await.tap(link);
        shadowOf(Looper.getMainLooper()).idle();
        HeadlinesFragment shown = (HeadlinesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainCotainer);
        assertEquals(backend.url() + "/de/more", shown.url);
        assertEquals(FragmentType.FT_HEADLINES_REGION, shown.type);
    }
}
