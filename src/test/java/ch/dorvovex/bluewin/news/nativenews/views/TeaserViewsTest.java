package ch.dorvovex.bluewin.news.nativenews.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.NewsTabActivity;
import ch.dorvovex.bluewin.news.nativenews.activities.FullScreenGalleryActivity;
import ch.dorvovex.bluewin.news.nativenews.activities.SportWebviewActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.BrightcoveTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.MagazineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.SpacerData;
import ch.dorvovex.bluewin.news.nativenews.entities.Teaser;
import ch.dorvovex.bluewin.news.nativenews.entities.Teaser.TeaserType;
import ch.dorvovex.bluewin.news.nativenews.entities.TeaserFlag;
import ch.dorvovex.bluewin.news.nativenews.entities.TeaserHeader;
import ch.dorvovex.bluewin.news.nativenews.entities.VideoClip;
import ch.dorvovex.bluewin.news.nativenews.entities.VideoStripe;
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
public class TeaserViewsTest {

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

    private Intent tap(View view) {
        Await.tap(view);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent tapTeaser(TeaserType type, boolean isNative, String url) {
        Teaser teaser = new Teaser("Title", url, type);
        teaser.isNative = isNative;
        return tap(new TeaserView(activity, teaser));
    }

    @Test
    public void teaserTapRoutesByTypeAndByWhetherItIsNative() {
        Intent video = tapTeaser(TeaserType.VIDEO, true, "clip-1");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra(VideoActivity.EXTRA_ADDRESS).endsWith("/homepage/play?videoId=clip-1"));
        Intent gallery = tapTeaser(TeaserType.GALLERY, true, "4711");
        assertEquals(FullScreenGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("4711", gallery.getStringExtra("article_image_gallery_id"));
        assertEquals(backend.url() + "/de/news/a", tapTeaser(TeaserType.ARTICLE, true, "/de/news/a").getStringExtra("url"));
        assertEquals(backend.url() + "/de/video/1", tapTeaser(TeaserType.VIDEO, false, "/de/video/1").getStringExtra("url"));
        Intent external = tapTeaser(TeaserType.EXTERNAL_LINK, false, "https://example.org/x");
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/x", external.getDataString());
        assertEquals(backend.url() + "/de/elsewhere", tapTeaser(TeaserType.INDEX, true, "/de/elsewhere").getStringExtra("url"));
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
        flagged.subtitle = "Rivers rise";
        flagged.teaserText = "Rain for days";
        TeaserView teaser = new TeaserView(activity, flagged);
        assertEquals("Live", ((TextView) teaser.findViewById(R.id.tvTeaserFlag)).getText().toString());
        assertEquals(9 * teaser.imageWidth / 16, teaser.imageHeight);
        assertTrue(teaser.imageHeight > 0);
        assertEquals(View.VISIBLE, teaser.findViewById(R.id.fAspectPad).getVisibility());

        flagged.flag = new TeaserFlag("News", null);
        TeaserView labelled = new TeaserView(activity, flagged);
        assertEquals("News", ((TextView) labelled.findViewById(R.id.tvTeaserFlag)).getText().toString());

        MainTeaserView main = new MainTeaserView(activity, flagged);
        assertEquals(View.GONE, main.findViewById(R.id.badge_text_view).getVisibility());
        assertEquals("Breaking", ((TextView) main.findViewById(R.id.headline_text_view)).getText().toString());
        flagged.flag = new TeaserFlag("Live", "#D0021B");
        main = new MainTeaserView(activity, flagged);
        assertTrue(main.findViewById(R.id.badge_text_view).getBackground() instanceof GradientDrawable);
        assertEquals(View.VISIBLE, main.findViewById(R.id.badge_text_view).getVisibility());
        assertEquals("Rivers rise", ((TextView) main.findViewById(R.id.subtitle_text_view)).getText().toString());

        MagazineTeaserView magazine = new MagazineTeaserView(activity, flagged);
        assertEquals("Rain for days", ((TextView) magazine.findViewById(R.id.magazine_teaser_teaser)).getText().toString());
        assertEquals("Flood", tap(magazine).getStringExtra("title"));

        BrightcoveTeaser hero = new BrightcoveTeaser();
        hero.title = "Goal";
        hero.viewCount = "1200 views";
        hero.videoId = "v9";
        hero.playlistUrl = "/de/playlist/sport";
        HeroBrightcoveTeaserView heroView = new HeroBrightcoveTeaserView(activity, hero);
        assertEquals("1200 views", ((TextView) heroView.findViewById(R.id.viewCount)).getText().toString());
        assertEquals(backend.url() + "/de/playlist/sport/play?videoId=v9", tap(heroView).getStringExtra(VideoActivity.EXTRA_ADDRESS));

        TeaserHeader header = new TeaserHeader();
        header.title = "Sport";
        header.titleSize = "small";
        TeaserListHeaderItem headerItem = new TeaserListHeaderItem(activity, header);
        assertEquals(View.GONE, headerItem.findViewById(R.id.more_button).getVisibility());
        assertEquals(16f * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) headerItem.findViewById(R.id.title_text_view)).getTextSize(), 0.01f);

        TopSpacerView spacer = new TopSpacerView(activity, new SpacerData(42));
        assertEquals(42, spacer.getLayoutParams().height);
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
        assertEquals(6, view.clipContainer.getChildCount());
        assertEquals("https://social.example/v#videoboxId=7&videoId=c0", ((VideoClipView) view.clipContainer.getChildAt(0)).socialLink);
        TextView link = view.findViewById(R.id.llStripeLink);
        assertEquals(activity.getString(R.string.video_stripe_link), link.getText().toString());

        view.onLoadMore(2);
        assertEquals(6, view.clipContainer.getChildCount());
        view.onLoadMore(3);
        assertEquals(8, view.clipContainer.getChildCount());

        TrackingRecorder.clear();
        assertEquals(backend.url() + "/de/videos", tap(link).getStringExtra("url"));
        assertEquals("[adobe action [headlines/index, {videostripe=Videos}]]", TrackingRecorder.events().toString());
        Intent clip = tap(view.clipContainer.getChildAt(7));
        assertTrue(clip.getStringExtra(VideoActivity.EXTRA_ADDRESS).endsWith("?videoId=c7"));
        assertEquals("Clip 7", clip.getStringExtra(VideoActivity.EXTRA_TITLE));
    }
}
