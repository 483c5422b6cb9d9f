/*
 * Robolectric tests for the live TV article view against LiveTvStandIn, a local server for
 * broadcast times, session bootstrap and HLS addresses. setUp points
 * ArticleLiveTVView.liveTvServer at it. tearDown stops the view's refresh timer, stops the server
 * and clears that address; it uses the view field, so each test has to call shown first. shown
 * creates and attaches a view, then waits until its data is parsed. tapPoster waits for a started
 * activity, and bootstraps counts the session requests.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import ch.dorvovex.bluewin.Await;
import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.news.nativenews.activities.TVStreamActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleLiveTV;
import ch.dorvovex.bluewin.shared.video.VideoActivity;

import com.fsck.k9.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LiveTvStandIn;

@RunWith(RobolectricTestRunner.class)
public class ArticleLiveTVViewTest {

    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    /**
     * Read once per test, so each broadcast time is an offset from the same instant.
     */
    private final long now = System.currentTimeMillis();
    private LiveTvStandIn tv;
    private ArticleLiveTVView view;

    @Before
    public void setUp() throws Exception {
        tv = LiveTvStandIn.start();
        ArticleLiveTVView.liveTvServer = tv.url();
    }

    @After
    public void tearDown() {
        view.stopRefresh();
        tv.stop();
        ArticleLiveTVView.liveTvServer = null;
    }

    /**
     * The fixed 2020 times are the fallback used when the server knows nothing of the channel.
     */
    private static ArticleLiveTV liveTv(String channel) {
        ArticleLiveTV liveTv = new ArticleLiveTV();
        liveTv.setTitle("srf1");
        liveTv.setChannel(channel);
        liveTv.setStartTimeText("2020-01-01 10:00");
        liveTv.setEndTimeText("2020-01-01 11:00");
        return liveTv;
    }

    /**
     * Stores the view in the field so that tearDown can stop its refresh.
     */
    private int shown(String channel, int box) {
        view = (ArticleLiveTVView) liveTv(channel).createView(host);
        host.setContentView(view);
        Await.until(() -> view.liveTv.isParsed());
        return view.findViewById(box).getVisibility();
    }

    private Intent tapPoster() {
        Await.tap(view.findViewById(R.id.article_live_tv_poster_view_container));
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent. The condition takes at most one
        // intent off the queue and stops once the slot holds one.
        Await.until(() -> started[0] != null || (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0];
    }

    private long bootstraps() {
        return tv.server.requests().stream().filter(request -> request.path.equals("/account/bootstrap")).count();
    }

    @Test
    public void liveBroadcastOpensItsStreamInASessionThatIsReusedWhileValid() {
        // A broadcast that started an hour ago and ends in an hour counts as live.
        tv.addBroadcast("srf1", now - 3600000, now + 3600000);
        assertEquals(View.VISIBLE, shown("srf1", R.id.article_live_tv_live_box));
        Intent stream = tapPoster();
        assertEquals(TVStreamActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(tv.url() + "/hls/srf1.m3u8", stream.getStringExtra(VideoActivity.EXTRA_ADDRESS));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(host);
        assertTrue(tv.sessions.contains(preferences.getString("preferences_live_tv_session_id", "")));
        assertTrue(preferences.getLong("preferences_live_tv_session_timestamp", 0) > now + 3 * 3600000);

        // The second tap reuses the stored session, so there is still one bootstrap. Moving the
        // timestamp to now - 1 makes the session expired, and the third tap bootstraps again.
        tapPoster();
        assertEquals(1, bootstraps());
        preferences.edit().putLong("preferences_live_tv_session_timestamp", now - 1).commit();
        tapPoster();
        assertEquals(2, bootstraps());
    }

    @Test
    public void scheduledBroadcastCountsDownThenFinishedAndUnknownChannelsUseTheFallbackTimes() throws Exception {
        // A broadcast two hours ahead shows the countdown box.
        tv.addBroadcast("later", now + 7200000, now + 9000000);
        assertEquals(View.VISIBLE, shown("later", R.id.article_live_tv_countdown_box));
        // 93784000 ms is 86400000 + 7200000 + 180000 + 4000: one day, two hours, three minutes and
        // four seconds.
        assertEquals("1d 2h 3min 4s", view.formatCountdown(93784000).replace("\u0020", " "));
        // The refresh timer writes the countdown from its own thread, through the main looper.
        Await.until(() -> view.countdownText.length() > 0);
        String countdown = view.countdownText.getText().toString();
        // A little under two hours remain, so the text starts with "1h 59min ".
        assertTrue(countdown, countdown.startsWith("1h 59min "));
        // Sleeping just over a second guarantees the next refresh writes a different number of
        // seconds.
        Thread.sleep(1100);
        Await.until(() -> !countdown.equals(view.countdownText.getText().toString()));
        view.stopRefresh();

        assertEquals(View.VISIBLE, shown("unknown", R.id.article_live_tv_finished_box));
        assertEquals(2020, view.liveTv.getStartTime().get(java.util.Calendar.YEAR));

        ArticleLiveTV open = new ArticleLiveTV();
        // A new ArticleLiveTV reports LIVE before any response has been parsed.
        assertEquals(ArticleLiveTV.LiveTVStatus.LIVE, open.getStatus());
        open.parseResponse("{\"Nodes\": {\"Items\": [{\"Availabilities\": [{\"AvailabilityStart\": \"2030-05-01T18:00:00Z\","
                + " \"AvailabilityEnd\": \"2030-05-01T20:00:00Z\"}]}]}}");
        // 2030-05-01T18:00:00Z is 22035 days plus 18 hours after the epoch: 22035 * 86400 + 64800
        // = 1903888800 s. So AvailabilityStart is read as UTC, and a start in the future turns the
        // status to SCHEDUALED.
        assertEquals(1903888800000L, open.getStartTime().getTimeInMillis());
        assertEquals(ArticleLiveTV.LiveTVStatus.SCHEDUALED, open.getStatus());
    }
}
