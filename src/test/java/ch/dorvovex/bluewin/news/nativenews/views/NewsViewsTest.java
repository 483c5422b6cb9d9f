package ch.dorvovex.bluewin.news.nativenews.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.NewsTabActivity;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.activities.FullScreenGalleryActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.BrightcoveTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlinesType;
import ch.dorvovex.bluewin.news.nativenews.entities.HomeIndexElementLocation;
import ch.dorvovex.bluewin.news.nativenews.entities.MagazineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.SpacerData;
import ch.dorvovex.bluewin.news.nativenews.entities.Teaser;
import ch.dorvovex.bluewin.news.nativenews.entities.Teaser.TeaserType;
import ch.dorvovex.bluewin.news.nativenews.entities.TeaserFlag;
import ch.dorvovex.bluewin.news.nativenews.entities.TeaserHeader;
import ch.dorvovex.bluewin.news.nativenews.entities.VideoClip;
import ch.dorvovex.bluewin.news.nativenews.entities.VideoStripe;
import ch.dorvovex.bluewin.news.nativenews.fragments.HeadlinesFragment;
import ch.dorvovex.bluewin.shared.video.VideoActivity;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;
import standin.TrackingRecorder;

@RunWith(RobolectricTestRunner.class)
public class NewsViewsTest {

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

    /**
     * Returns the most recent intent the activity started, or null when the tap started nothing.
     */
    private Intent tap(View view) {
        Await.tap(view);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds a plain Teaser with the given type, native flag and link, and taps a fresh TeaserView
     * for it.
     */
    private Intent tapTeaser(TeaserType type, boolean isNative, String url) {
        Teaser teaser = new Teaser("Title", url, type);
        teaser.isNative = isNative;
        return tap(new TeaserView(activity, teaser));
    }

    @Test
    public void teaserTapRoutesByTypeAndByWhetherItIsNative() {
        // A native video opens VideoActivity with a play address built from
        // "/homepage/play?videoId=" and the clip id.
        Intent video = tapTeaser(TeaserType.VIDEO, true, "clip-1");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra(VideoActivity.EXTRA_ADDRESS).endsWith("/homepage/play?videoId=clip-1"));
        // A native gallery passes the link as the gallery id for FullScreenGalleryActivity to
        // fetch.
        Intent gallery = tapTeaser(TeaserType.GALLERY, true, "4711");
        assertEquals(FullScreenGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("4711", gallery.getStringExtra("article_image_gallery_id"));
        assertEquals(backend.url() + "/de/news/a", tapTeaser(TeaserType.ARTICLE, true, "/de/news/a").getStringExtra("url"));
        assertEquals(backend.url() + "/de/video/1", tapTeaser(TeaserType.VIDEO, false, "/de/video/1").getStringExtra("url"));
        // External links leave the app as ACTION_VIEW with the address unchanged.
        Intent external = tapTeaser(TeaserType.EXTERNAL_LINK, false, "https://example.org/x");
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/x", external.getDataString());
        assertEquals(backend.url() + "/de/elsewhere", tapTeaser(TeaserType.INDEX, true, "/de/elsewhere").getStringExtra("url"));
        // A non-native index link to regional headlines starts no activity and instead selects the
        // navigation node for its region, here turning region_zh into "regional/zurich".
        tapTeaser(TeaserType.INDEX, false, "/de/headlines/regional?region=region_zh");
        assertEquals("regional/zurich", activity.getNavigationManager().getSelectedItem().getPath());
    }

    @Test
    public void teaserViewsShowBadgeOrLabelTextsAndImageArea() {
        MagazineTeaser flagged = new MagazineTeaser("Flood", "/de/news/flood", TeaserType.ARTICLE);
        flagged.flag = new TeaserFlag("Live", "#D0021B");
        flagged.label = "News";
        flagged.imageUrl = "/images/flood.png";
        flagged.headline = "Breaking";
        TeaserView teaser = new TeaserView(activity, flagged);
        assertEquals("Live", ((TextView) teaser.findViewById(R.id.tvTeaserFlag)).getText().toString());
        // The image area keeps a 16:9 ratio using integer division, so a width of 320 gives a
        // height of 9 * 320 / 16 = 180.
        assertTrue(teaser.imageHeight > 0 && teaser.imageHeight == 9 * teaser.imageWidth / 16);

        // A flag without a colour hides the MainTeaserView badge, while the headline still shows.
        flagged.flag = new TeaserFlag("News", null);
        MainTeaserView main = new MainTeaserView(activity, flagged);
        assertEquals(View.GONE, main.findViewById(R.id.badge_text_view).getVisibility());
        assertEquals("Breaking", ((TextView) main.findViewById(R.id.headline_text_view)).getText().toString());
        // Given a colour, the same teaser's badge is shown.
        flagged.flag = new TeaserFlag("Live", "#D0021B");
        main = new MainTeaserView(activity, flagged);
        assertEquals(View.VISIBLE, main.findViewById(R.id.badge_text_view).getVisibility());
        // A magazine teaser tap passes the teaser's title along with the page.
        assertEquals("Flood", tap(new MagazineTeaserView(activity, flagged)).getStringExtra("title"));

        BrightcoveTeaser hero = new BrightcoveTeaser();
        hero.videoId = "v9";
        hero.playlistUrl = "/de/playlist/sport";
        Intent play = tap(new HeroBrightcoveTeaserView(activity, hero));
        // The hero video address is the base URL, then the playlist path, then "/play?videoId="
        // and the id.
        assertEquals(backend.url() + "/de/playlist/sport/play?videoId=v9", play.getStringExtra(VideoActivity.EXTRA_ADDRESS));

        TeaserHeader header = new TeaserHeader();
        header.title = "Sport";
        TeaserListHeaderItem headerItem = new TeaserListHeaderItem(activity, header);
        // With only a title set, the header's more button stays hidden.
        assertEquals(View.GONE, headerItem.findViewById(R.id.more_button).getVisibility());
        // The SpacerData value becomes the spacer's layout height.
        assertEquals(42, new TopSpacerView(activity, new SpacerData(42)).getLayoutParams().height);
    }

    @Test
    public void badgesKeepTheirOwnColourAndARebindKeepsNoStaleStyle() {
        MagazineTeaser red = new MagazineTeaser("A", "/a", TeaserType.ARTICLE);
        red.flag = new TeaserFlag("Live", "#FF0000");
        MagazineTeaser blue = new MagazineTeaser("B", "/b", TeaserType.ARTICLE);
        blue.flag = new TeaserFlag("New", "#0000FF");
        TextView flag = new TeaserView(activity, red).findViewById(R.id.tvTeaserFlag);
        View mainBadge = new MainTeaserView(activity, red).findViewById(R.id.badge_text_view);
        // Building the blue views after the red ones must not recolour the red views' backgrounds,
        // which still read red below.
        new TeaserView(activity, blue);
        new MainTeaserView(activity, blue);
        assertEquals(Color.RED, ((GradientDrawable) flag.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.RED, ((GradientDrawable) mainBadge.getBackground()).getColor().getDefaultColor());

        MagazineTeaser labelled = new MagazineTeaser("C", "/c", TeaserType.ARTICLE);
        labelled.flag = new TeaserFlag(null, null);
        labelled.label = "Sport";
        TeaserView view = new TeaserView(activity, red);
        // Rebinding a view first built for a red badge to a teaser with no flag text shows the
        // label instead, with no background left over from the badge.
        view.setTeaser(labelled);
        TextView label = view.findViewById(R.id.tvTeaserFlag);
        assertEquals("Sport", label.getText().toString());
        assertNull(label.getBackground());
        // Rebinding again to a flagged teaser sets the text colour back to white.
        view.setTeaser(blue);
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    @Test
    public void viewsBuiltWithoutDataTakeTheirDataLater() {
        // A view built without data takes it later through its setter, and the row then lays out
        // as a normal headline with the normal image width.
        HeadlineItemView row = new HeadlineItemView(activity);
        row.setHeadlineTeaser(headline(HeadlineTeaser.TYPE_NORMAL, null, false));
        assertEquals(row.normalImageSize.getWidth(), row.findViewById(R.id.headline_image).getLayoutParams().width);
        // Without a teaser, the hero view starts nothing when tapped.
        assertNull(tap(new HeroBrightcoveTeaserView(activity)));
        assertNull(new RegionHeadlinesListView(activity).getAdapter());
        StripeScrollView scroller = new StripeScrollView(activity, true);
        scroller.addView(new LinearLayout(activity));
        // refreshStripes runs over a child layout that holds no stripes.
        scroller.refreshStripes();

        VideoStripe stripe = new VideoStripe();
        stripe.socialUrl = "https://social.example/v";
        stripe.videoboxId = "7";
        stripe.clips.add(new VideoClip("c0", "Clip", null));
        VideoStripeView stripeView = new VideoStripeView(activity, stripe);
        VideoStripe titled = new VideoStripe();
        titled.title = "Sport";
        titled.clips.add(new VideoClip("c1", "Clip", null));
        // setVideoStripe replaces the stripe data: the new stripe's title is shown, and because
        // the new stripe has no social URL its clips get no social link.
        stripeView.setVideoStripe(titled);
        assertEquals(View.VISIBLE, stripeView.findViewById(R.id.tvStripeTitle).getVisibility());
        assertNull(((VideoClipView) stripeView.clipContainer.getChildAt(0)).socialLink);
    }

    @Test
    public void videoStripeShowsSixClipsItsLinkAndTheRestOnLoadMore() {
        VideoStripe stripe = new VideoStripe();
        stripe.title = "Videos";
        stripe.link = "/de/videos";
        stripe.socialUrl = "https://social.example/v";
        stripe.videoboxId = "7";
        for (int i = 0; i < 8; i++) {
            stripe.clips.add(new VideoClip("c" + i, "Clip " + i, "/images/c" + i + ".png"));
        }
        VideoStripeView view = new VideoStripeView(activity, stripe);
        // Of the eight clips, only six are shown at first.
        assertEquals(6, view.clipContainer.getChildCount());
        // The social link is the stripe's social URL, then "#videoboxId=" with the box id, then
        // "&videoId=" with the clip id.
        assertEquals("https://social.example/v#videoboxId=7&videoId=c0", ((VideoClipView) view.clipContainer.getChildAt(0)).socialLink);
        // onLoadMore(2) adds nothing, while onLoadMore(3) brings in the remaining two clips for a
        // total of eight.
        view.onLoadMore(2);
        assertEquals(6, view.clipContainer.getChildCount());
        view.onLoadMore(3);
        assertEquals(8, view.clipContainer.getChildCount());

        // Cleared so the next assertion sees only the event from the link tap.
        TrackingRecorder.clear();
        assertEquals(backend.url() + "/de/videos", tap(view.findViewById(R.id.llStripeLink)).getStringExtra("url"));
        // The stripe link tap records one action on the headlines index page, keyed by the stripe
        // title.
        assertEquals("[adobe action [headlines/index, {videostripe=Videos}]]", TrackingRecorder.events().toString());
        // Child 7 exists only after load more, and tapping it plays clip c7.
        Intent clip = tap(view.clipContainer.getChildAt(7));
        assertTrue(clip.getStringExtra(VideoActivity.EXTRA_ADDRESS).endsWith("?videoId=c7"));
    }

    /**
     * timeAgo holds days, hours and minutes, as the elapsed-time checks below show.
     */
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
    public void headlineRowsPickTheirLayoutShowTheElapsedTimeAndOpenTheLink() {
        // A normal row shows its image at the normal width, {0, 3, 0} formats as "3 h", and a
        // non-video headline keeps the overlay invisible rather than gone.
        HeadlineItemView normal = new HeadlineItemView(activity, headline(HeadlineTeaser.TYPE_NORMAL, new int[] {0, 3, 0}, false));
        assertEquals(normal.normalImageSize.getWidth(), normal.findViewById(R.id.headline_image).getLayoutParams().width);
        assertEquals("3 h", ((TextView) normal.findViewById(R.id.headline_date)).getText().toString());
        assertEquals(View.INVISIBLE, normal.findViewById(R.id.video_overlay).getVisibility());
        // Tapping the row opens the link as a page that carries the headline title.
        Intent page = tap(normal);
        assertEquals(backend.url() + "/de/news/storm", page.getStringExtra("url"));
        assertEquals("Storm", page.getStringExtra("title"));

        // A default row has no image view at all, and with no elapsed time it shows the date text
        // exactly as given.
        HeadlineItemView plain = new HeadlineItemView(activity, headline(HeadlineTeaser.TYPE_DEFAULT, null, true));
        assertNull(plain.findViewById(R.id.headline_image));
        assertEquals("01.03.2026 10:00", ((TextView) plain.findViewById(R.id.headline_date)).getText().toString());
        // The largest non-zero unit wins: {2, 5, 9} gives "2 d", {0, 0, 7} gives "7 min", and all
        // zeros fall through to "0 min".
        assertEquals("2 d", plain.formatElapsedTime(headline(1, new int[] {2, 5, 9}, false)));
        assertEquals("7 min", plain.formatElapsedTime(headline(1, new int[] {0, 0, 7}, false)));
        assertEquals("0 min", plain.formatElapsedTime(headline(1, new int[] {0, 0, 0}, false)));
    }

    @Test
    public void headerAndFooterOpenTheirNodeElseTheHeadlinesPageOfTheirType() {
        HeadlineHeaderView header = new HeadlineHeaderView(activity, new HeadlineData("Bern",
                "/de/headlines/regional?region=region_be", HeadlinesType.REGION, HomeIndexElementLocation.IN_COMPONENT, false));
        TextView click = header.findViewById(0x7f0a0295);
        assertEquals("Bern", click.getText().toString());
        Await.tap(click);
        // Tapping the header title selects the node for its region link, turning region_be into
        // "regional/bern".
        assertEquals("regional/bern", activity.getNavigationManager().getSelectedItem().getPath());

        HeadlineFooterView footer = new HeadlineFooterView(activity);
        TextView link = footer.findViewById(R.id.hfv_link_to_home_text);
        // Before data arrives, the footer link is invisible but keeps its layout space.
        assertEquals(View.INVISIBLE, link.getVisibility());
        footer.setFooterData(new HeadlineData(null, "/de/more", HeadlinesType.REGION, HomeIndexElementLocation.ON_PAGE, true));
        // With a null title and the REGION type, the link shows the regional-link string and
        // becomes visible.
        assertEquals(activity.getString(R.string.headline_regional_link), link.getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        Await.tap(link);
        // The fragment transaction runs on the main looper, so the looper is idled before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        HeadlinesFragment shown = (HeadlinesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainCotainer);
        assertEquals(backend.url() + "/de/more", shown.url);
        // The footer opens a headlines fragment with its link resolved against the base URL and
        // with the region fragment type.
        assertEquals(FragmentType.FT_HEADLINES_REGION, shown.type);
    }

    @Test
    public void regionalPageWhoseAddressAnswersAnErrorShowsTheError() {
        activity.openLink("/article/none", FragmentType.FT_HEADLINES_REGION);
        shadowOf(Looper.getMainLooper()).idle();
        HeadlinesFragment page = (HeadlinesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainCotainer);
        Await.until(() -> page.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
    }
}
