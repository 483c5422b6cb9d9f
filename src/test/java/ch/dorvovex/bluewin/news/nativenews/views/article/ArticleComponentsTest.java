/*
 * Robolectric tests check that each article component creates a view of the class it declares, and
 * that binding a second component onto that view replaces what the first one showed. Every view is
 * hosted by one BaseActivity, built when the test instance is created. The helper bound creates a
 * view from one component and binds another to it, so each assertion reads the second component's
 * values. The tests also cover views made without a component, the sports-results link that starts
 * SportWebviewActivity, and the YouTube view, whose thumbnail loader is pointed at a local server
 * and follows the view being attached and detached.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.news.nativenews.activities.SportWebviewActivity;
import ch.dorvovex.bluewin.news.nativenews.activities.youtube.YoutubeFullscreenActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleButtonComponent;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleComponent;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageDescription;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleSpacingComponent;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleSportsResultsComponent;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleTitleComponent;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleYoutubeComponent;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;
import com.google.android.youtube.player.YouTubeThumbnailLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleComponentsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own set-up activity
     * and its own queue of started intents.
     */
    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /**
     * Creates the view from first, checks it is of first's declared view class, then binds second
     * onto that same view. The returned view shows whether second's values replaced first's: "Dam"
     * followed by "Dam at noon" must read "Dam at noon".
     */
    private View bound(ArticleComponent first, ArticleComponent second) {
        View view = first.createView(host);
        assertEquals(first.getViewClass(), view.getClass());
        second.bindView(view);
        return view;
    }

    /**
     * The cast is unchecked, so id must name a TextView inside view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void eachComponentBuildsAndBindsItsView() {
        // Records which listener ran. After rebinding, only "open" may appear, which shows that
        // the second bind replaces the first listener instead of adding to it.
        List<String> clicks = new ArrayList<>();
        View button = bound(new ArticleButtonComponent("Vote", v -> clicks.add("vote")),
                new ArticleButtonComponent("Open", v -> clicks.add("open")));
        assertEquals("Open", text(button, R.id.button));
        button.findViewById(R.id.button).performClick();
        assertEquals("[open]", clicks.toString());

        assertEquals("Dam at noon", text(bound(new ArticleImageDescription("Dam"), new ArticleImageDescription("Dam at noon")), R.id.title));
        // A null title in the creating component must not stop the view from being made; the bound
        // "More" is what shows.
        assertEquals("More", text(bound(new ArticleTitleComponent(null), new ArticleTitleComponent("More")), R.id.vTitle));
        // The spacing value becomes the layout height: 24 at creation, then 40 after the bind.
        assertEquals(40, bound(new ArticleSpacingComponent(24), new ArticleSpacingComponent(40)).getLayoutParams().height);
        // Built as from a layout, without a component, until one is bound.
        View plain = new ArticleButtonView(host);
        // Binding with a null click listener still sets the button text.
        new ArticleButtonComponent("Go", null).bindView(plain);
        assertEquals("Go", text(plain, R.id.button));
        View gap = new ArticleSpacingView(host);
        new ArticleSpacingComponent(16).bindView(gap);
        assertEquals(16, gap.getLayoutParams().height);

        // The sports-results component carries no data of its own; a click on vText must start
        // SportWebviewActivity with the URL from HttpClientProvider and the title string resource.
        View sports = bound(new ArticleSportsResultsComponent(), new ArticleSportsResultsComponent());
        sports.findViewById(R.id.vText).performClick();
        // Robolectric records each started intent, and getNextStartedActivity takes the oldest one
        // off that queue.
        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals(SportWebviewActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(HttpClientProvider.getSportResultsUrl(host), results.getStringExtra("url"));
        assertEquals(host.getString(R.string.link_sports_results_title), results.getStringExtra("title"));
    }

    @Test
    public void youtubeViewEnablesPlayOnceReadyAndPlayOpensTheVideoFullScreen() throws Exception {
        LocalServer thumbnails = LocalServer.start();
        // Thumbnail requests go to the local server, so the test can see which video id is being
        // fetched.
        YouTubeThumbnailLoader.imageHost = thumbnails.url();
        try {
            ArticleYoutubeView view = (ArticleYoutubeView) new ArticleYoutubeComponent("abc").createView(host);
            // Runs the tasks queued on the main looper so that the view's initialization finishes
            // before initState is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ArticleYoutubeView.InitState.INITIALIZED, view.initState);
            assertTrue(view.playButton.isEnabled());
            Await.tap(view.playButton);
            Intent play = shadowOf(host).getNextStartedActivity();
            assertEquals("abc", play.getStringExtra(YoutubeFullscreenActivity.EXTRA_VIDEO_ID));
            // Starting the full-screen activity with the play intent must load embedUrl + id +
            // "?autoplay=1", for example embedUrl + "abc?autoplay=1".
            YoutubeFullscreenActivity player = Robolectric.buildActivity(YoutubeFullscreenActivity.class, play).setup().get();
            assertEquals(YoutubeFullscreenActivity.embedUrl + "abc?autoplay=1", shadowOf(player.webView).getLastLoadedUrl());

            // With the view attached, binding "xyz" must make the loader request thumbnails under
            // /vi/xyz/.
            host.setContentView(view);
            new ArticleYoutubeComponent("xyz").bindView(view);
            Await.until(() -> thumbnails.requests().stream().anyMatch(r -> r.path.startsWith("/vi/xyz/")));
            // The loader goes with the view; the next video gets a new one.
            host.setContentView(new View(host));
            // Detaching the view must reset initState to INITIALIZATION_NOT_STARTED.
            assertEquals(ArticleYoutubeView.InitState.INITIALIZATION_NOT_STARTED, view.initState);
            new ArticleYoutubeComponent("q").bindView(view);
            // Binding "q" while detached and then reattaching must start a new loader, which
            // fetches /vi/q/.
            host.setContentView(view);
            Await.until(() -> thumbnails.requests().stream().anyMatch(r -> r.path.startsWith("/vi/q/")));
        } finally {
            // Stopping in finally closes the server even when an assertion fails.
            thumbnails.stop();
        }
    }
}
