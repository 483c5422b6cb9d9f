/*
 * Shows a live TV teaser for one broadcast: a poster and one of three panels, live, countdown or
 * finished. loadBroadcast asks the broadcast catalogue about the channel and parses the answer
 * into liveTv, falling back to its built-in times on failure; updateState then picks the panel.
 * While the broadcast is live or scheduled, a Timer ticks every second and posts statusUpdater to
 * the UI thread, which updates the countdown or switches to the finished panel. Tapping the poster
 * during a live broadcast runs ensureSession, which reuses a session stored in the default
 * SharedPreferences or bootstraps a new one. requestStreamUrl then asks for the stream address,
 * and openStream probes it before launching TVStreamActivity. The timer is stopped on detach and
 * restarted on attach.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.dorvovex.bluewin.news.nativenews.activities.TVStreamActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleLiveTV;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpHeaders;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.common.AppConfig;
import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.language.LanguageManager;
import ch.dorvovex.common.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.fsck.k9.R;
import com.yc.utils.common.JsonUtils;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ArticleLiveTVView extends RelativeLayout {

    public static final String logTag = ArticleLiveTVView.class.getSimpleName();

    public TextView countdownText;

    public ImageView posterView;

    /**
     * Only one timer and task pair is live at a time; startRefresh cancels the previous timer
     * before creating new ones.
     */
    public TimerTask refreshTask;

    public Timer refreshTimer;

    /**
     * Created without a Looper argument, so it posts to the thread that constructed the view; the
     * timer's ticks rely on that being the UI thread.
     */
    public final Handler uiHandler = new Handler();

    public int screenWidth;

    /**
     * Computed once in initView from the screen width and used both for the container height and
     * for the poster image size in the URL.
     */
    public int posterHeight;

    public ArticleLiveTV liveTv;

    /**
     * Where the live-TV services, the broadcast catalogue and the poster images are reached: null
     * means their own hosts; else each address keeps its path on this server (scheme, host and
     * port), which runs and tests point at a local stand-in.
     */
    public static String liveTvServer = null;

    /** The address on liveTvServer when it is set. */
    public static String route(String url) {
        return liveTvServer == null ? url : liveTvServer + url.substring(url.indexOf('/', "https://".length()));
    }

    /**
     * Static and rewritten by every initView, so the language of the most recently built view is
     * the one sent with the next bootstrap.
     */
    public static String bootstrapPayload;

    /**
     * The four unit texts are appended by formatCountdown and are assigned only in
     * showScheduledState, which runs before the countdown ticks begin.
     */
    public String secondUnit;

    public String minuteUnit;

    public String hourUnit;

    public String dayUnit;

    public ArticleLiveTVView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Only this constructor has liveTv set before initView; the others reach updateState with a
     * null liveTv, which leaves the view as inflated.
     */
    public ArticleLiveTVView(Context context, ArticleLiveTV liveTv) {
        super(context);
        this.liveTv = liveTv;
        initView();
    }

    public ArticleLiveTVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ArticleLiveTVView(Context context) {
        super(context);
        initView();
    }

    /**
     * Request a session from the server
     */
    private void getSessionId() {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.addHeader("Content-Type", "application/json; charset=utf-8");
            headers.addHeader("Accept", "application/json, application/octet-stream");
            headers.addHeader("User-Agent", getUserAgent());
            // The encoding lookup can throw a checked exception; the outer catch logs it, and no
            // request is sent.
            byte[] bootstrapBytes = bootstrapPayload.getBytes("UTF-8");
            new HttpRequest(getContext(), route("https://tv-services.example/account/bootstrap"), headers, bootstrapBytes,
                    new HttpResponseCallback() {

                @Override
                @SuppressLint("SimpleDateFormat")
                public void onResponse(HttpResponse response) {
                    try {
                        if (response != null && response.getStatusCode() < 400) {
                            JSONObject responseDescriptor = new JSONObject(response.getBody());
                            JSONObject sessionDescriptor = JsonUtils.getJSONObject(responseDescriptor, "Session");

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            String dateDescription = JsonUtils.getString(sessionDescriptor, "Timestamp");
                            // Only the text before the first '.' is parsed, dropping fractional
                            // seconds. A timestamp without '.' makes substring throw, and the
                            // catch below logs it. The parse uses the device's default time zone.
                            dateDescription = dateDescription.substring(0, dateDescription.indexOf("."));

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateFormat.parse(dateDescription));

                            String lifetimeDescription = JsonUtils.getString(sessionDescriptor, "Lifetime");
                            // Lifetime is read as days, '.', then hours:minutes:seconds, e.g.
                            // "1.02:30:00" adds 1 day, 2 hours, 30 minutes and 0 seconds to the
                            // timestamp below.
                            int daysToAdd = Integer.valueOf(lifetimeDescription.substring(0, lifetimeDescription.indexOf(".")));

                            CharSequence hoursLeftDescription = lifetimeDescription.subSequence(lifetimeDescription.indexOf(".") + 1, lifetimeDescription.length());
                            String[] hourMinuteSeconds = hoursLeftDescription.toString().split(":");

                            calendar.add(Calendar.DAY_OF_YEAR, daysToAdd);
                            calendar.add(Calendar.HOUR_OF_DAY, Integer.valueOf(hourMinuteSeconds[0]));
                            calendar.add(Calendar.MINUTE, Integer.valueOf(hourMinuteSeconds[1]));
                            calendar.add(Calendar.SECOND, Integer.valueOf(hourMinuteSeconds[2]));

                            String sessionIdentifier = JsonUtils.getString(sessionDescriptor, "Identifier");

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ArticleLiveTVView.this.getContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("preferences_live_tv_session_id", JsonUtils.getString(sessionDescriptor, "Identifier"));
                            // The stored value is the expiry instant in milliseconds, which
                            // ensureSession compares with the current time.
                            editor.putLong("preferences_live_tv_session_timestamp", calendar.getTimeInMillis());
                            // commit writes synchronously, so the session is stored before the
                            // stream request and the next tap can reuse it.
                            editor.commit();
                            requestStreamUrl(sessionIdentifier);
                        }
                    } catch (Exception e) {
                        Logger2.error(logTag, e.getLocalizedMessage(), e);
                    }
                }

                @Override
                public void onError(Exception error) {
                    // Errors are passed to the callback's default handling; no message is shown
                    // here.
                    super.onError(error);
                }
            }, RequestMethod.POST, null);
        } catch (Exception e) {
            Logger2.error(logTag, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Provides the user agent used in the request
     * @return the user agent as String
     */
    private String getUserAgent() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String userAgent;
        // If the model name already starts with the manufacturer name, the manufacturer is not
        // repeated in the agent string.
        if (model.startsWith(manufacturer)) {
            userAgent = "portal-app Android " + model;
        } else {
            userAgent = "portal-app Android " + manufacturer + " " + model;
        }

        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // The app version name is appended; if the package lookup fails, the agent is sent
            // without it.
            userAgent += (" " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(logTag, e.getLocalizedMessage(), e);
        }
        return userAgent;
    }

    /**
     * Indicates if the broadcast is currently live
     */
    public boolean isLive = false;
    /**
     * The listener which opens the stream
     */
    public View.OnClickListener streamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ensureSession();
        }
    };

    /**
     * UI handler runnable
     */
    public Runnable statusUpdater = new Runnable() {
        @Override
        public void run() {
            switch (liveTv.getStatus()) {
            case FINISHED:
                showFinishedState();
                // A finished broadcast needs no further ticks, so the timer is cancelled.
                stopRefresh();
                break;
            case LIVE:
                if (!isLive) {
                    showLiveState();
                }
                break;
            case SCHEDUALED:
                // Remaining time is start time minus now in milliseconds, formatted with the unit
                // texts loaded by showScheduledState.
                countdownText.setText(formatCountdown(liveTv.getStartTime().getTimeInMillis() - System.currentTimeMillis()));
                break;
            default:
                break;
            }
        }
    };


    /**
     * Tasks, which will be executed while refresh
     */
    public void createRefreshTask() {
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so view work is posted through
                // uiHandler. A context that is not an Activity, or a finishing Activity, stops the
                // timer instead.
                if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                    uiHandler.post(statusUpdater);
                } else {
                    // Stop refreshing because activity is not running anymore
                    stopRefresh();
                }
            }
        };
    }









    /**
     * @param liveTv the liveTv to set
     */
    public void setArticleLiveTV(ArticleLiveTV liveTv) {
        // A null or equal broadcast is ignored. An unparsed one is loaded from the catalogue; a
        // parsed one is shown directly.
        if (liveTv != null && !liveTv.equals(this.liveTv)) {
            this.liveTv = liveTv;
            if (!this.liveTv.isParsed()) {
                loadBroadcast();
            } else {
                updateState();
            }
        }
    }


    /**
     * Ensures that the session is valid
     */
    public final void ensureSession() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sessionId = sharedPreferences.getString("preferences_live_tv_session_id", "");
        // The stored id is reused while it is non-empty and its stored expiry time is still ahead.
        // Otherwise a new session is requested.
        long sessionTimestamp = sharedPreferences.getLong("preferences_live_tv_session_timestamp", 0);
        if (!StringUtils.isEmpty(sessionId) && sessionTimestamp > System.currentTimeMillis()) {
            requestStreamUrl(sharedPreferences.getString("preferences_live_tv_session_id", ""));
        } else {
            getSessionId();
        }
    }

    /**
     * After the session id is provide to the server, the stream url is provided
     * @param sessionIdentifier valid session identifier
     */
    public final void requestStreamUrl(String sessionIdentifier) {
        // The broadcast title fills the path of the streaming request, and the session goes in the
        // header below.
        String streamRequestUrl = route(String.format("https://tv-services.example/streaming/livetv/%s/hlsold/0/None", liveTv.getTitle()));

        HttpHeaders headers = new HttpHeaders();
        headers.put("x-tv2014-session", sessionIdentifier);
        headers.put("Accept", "application/json");

        new HttpRequest(getContext(), streamRequestUrl, headers, new HttpResponseCallback() {

            @Override
            public void onResponse(HttpResponse response) {
                if (response != null && response.getStatusCode() < 400) {
                    try {
                        String responseString = response.getBody();
                        if (responseString != null) {
                            JSONObject responseDescriptor = new JSONObject(responseString);
                            // A response without Address does nothing: no stream opens and no
                            // message is shown.
                            if (responseDescriptor.has("Address")) {
                                String streamUrl = responseDescriptor.getString("Address");
                                if (!streamUrl.startsWith("http")) {
                                    // An address that does not start with "http" is treated as
                                    // relative and resolved by HttpClientProvider.
                                    streamUrl = HttpClientProvider.resolveUrl(streamUrl);
                                }
                                openStream(streamUrl);
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and error statuses both show the same "no content" message.
                        Toast.makeText(ArticleLiveTVView.this.getContext(), R.string.article_live_tv_no_content, Toast.LENGTH_SHORT).show();
                        Logger2.error(logTag, e.getLocalizedMessage(), e);
                    }
                } else {
                    Toast.makeText(ArticleLiveTVView.this.getContext(), R.string.article_live_tv_no_content, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
            }
        }, RequestMethod.GET);
    }

    /**
     * Opens a stream by a given stream url
     * @param streamUrl a valid stream url
     */
    public final void openStream(final String streamUrl) {
        // Probes the stream address with a plain request before opening it; unlike the other
        // requests here, it is started by an explicit execute call.
        new HttpRequest(streamUrl, new HttpResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // Only statuses below 300 count, so a redirect also shows the "not available"
                // message.
                if (response != null && response.getStatusCode() < 300) {
                    // The cast requires the view's context to be an Activity.
                    TVStreamActivity.launch((Activity) ArticleLiveTVView.this.getContext(), "", streamUrl);
                } else {
                    Toast.makeText(ArticleLiveTVView.this.getContext(), "TV stream not available", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
            }
        }).execute();
    }

    /**
     * Formats the countdown
     * @param timeInMillis is the time in millis, for which the countdown will be calculated
     * @return the formated string
     */
    public String formatCountdown(long timeInMillis) {
        // Splits milliseconds into days, hours, minutes and seconds, e.g. 90061000 ms gives 90061
        // s, 1 day, remainder 3661, 1 hour, remainder 61, 1 minute and 1 second.
        long totalSecs = timeInMillis / 1000;
        int days = (int) (totalSecs / (3600 * 24));
        long mod = totalSecs - (days * (3600 * 24));
        int hours = (int) (mod / 3600);
        mod = mod - (hours * 3600);
        int minutes = (int) (mod / 60);
        long seconds = mod - (minutes * 60);
        String countdown = "";
        if (days > 0) {
            countdown += (days + this.dayUnit);
        }
        // Once a larger unit is shown, smaller ones follow even when zero, e.g. 3600000 ms gives
        // "1" hour, "0" minutes, "0" seconds with their units.
        if (hours > 0 || !countdown.isEmpty()) {
            countdown += (hours + this.hourUnit);
        }
        if (minutes > 0 || !countdown.isEmpty()) {
            countdown += (minutes + this.minuteUnit);
        }
        // Seconds are always shown. A negative input truncates toward zero, e.g. -1500 ms gives
        // only "-1" plus the seconds unit.
        countdown += (seconds + this.secondUnit);
        return countdown;
    }

    /**
     * Updates the view against the latest live tv values
     */
    public final void updateState() {
        if (liveTv != null) {
            // A poster is requested only for a live broadcast with a title and a channel; other
            // states keep the layout's default image.
            if (!StringUtils.isEmpty(liveTv.getTitle()) && liveTv.getStatus() == ArticleLiveTV.LiveTVStatus.LIVE) {
                if (!StringUtils.isEmpty(liveTv.getChannel())) {
                    try {
                        // The screen width and poster height are put into the image URL, so the
                        // server returns an image scaled for this view.
                        String posterUrl = route(String
                                .format("https://images.example/tvairpubimage/%dx%d/content/images/tv/broadcast/%s_poster_W928.jpg", screenWidth, posterHeight,
                                        liveTv.getChannel()));
                        // The placeholder drawable shows until Glide finishes loading the poster.
                        Glide.with(getContext()).load(posterUrl).placeholder(R.drawable.live_tv_background).into(posterView);
                    } catch (Exception e) {
                        Logger2.error(logTag, e.getLocalizedMessage(), e);
                    }
                }
            }

            // Any status other than LIVE or SCHEDUALED shows the finished panel.
            switch (liveTv.getStatus()) {
            case LIVE:
                showLiveState();
                break;
            case SCHEDUALED:
                showScheduledState();
                break;
            case FINISHED:
                showFinishedState();
                break;
            default:
                showFinishedState();
                break;
            }
        }
    }

    /**
     * Loads the broadcast from the landing page. The fall back times are in use, if the request fails
     */
    @SuppressLint("SimpleDateFormat")
    public final void loadBroadcast() {

        // All three state panels are hidden while the broadcast loads, so no stale state shows
        // before updateState picks one.
        findViewById(R.id.article_live_tv_live_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_countdown_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_finished_box).setVisibility(View.GONE);
        if (!StringUtils.isEmpty(liveTv.getChannel())) {
            String requestUrl = route(String.format("https://portal.example/tvairpub/online/catalog/tv/broadcast/list/(ids=%s;level=normal;)", liveTv.getChannel()));

            HttpHeaders headers = new HttpHeaders();
            headers.put("Accept", "application/json");

            new HttpRequest(getContext(), requestUrl, headers, new HttpResponseCallback() {

                @Override
                public void onResponse(HttpResponse response) {
                    if (response != null && response.getStatusCode() < 400) {
                        // Success parses the catalogue answer into liveTv; an error status or a
                        // failed request uses the fallback times instead. Every path ends in
                        // updateState.
                        liveTv.parseResponse(response.getBody());
                    } else {
                        liveTv.parseFallbackTimes();
                    }
                    updateState();
                }

                @Override
                public void onError(Exception error) {
                    liveTv.parseFallbackTimes();
                    updateState();
                    super.onError(error);
                }

            }, RequestMethod.GET);
        } else {
            // Without a channel there is nothing to ask the catalogue for, so the fallback times
            // are used at once.
            liveTv.parseFallbackTimes();
            updateState();
        }

    }


    /**
     * Initialize the view
     */
    public final void initView() {
        // Rebuilt for each view with the current language from LanguageManager and reused by
        // getSessionId.
        bootstrapPayload = String.format("{\"Application\":{\"Identifier\":\"00000000-0000-0000-0000-000000000000\"},\"Domain\":\"Snoopy\"," +
                "\"Username\":\"anonymous\",\"Language\":\"%s\"}", LanguageManager.getInstance(getContext()).getLanguage());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ablesmart_tv_view, this, true);
        countdownText = findViewById(R.id.article_live_tv_countdown);
        posterView = findViewById(R.id.article_live_tv_poster_view);

        // The poster view gets its stream listener only when the config flag is set; the poster
        // container gets its listener from showLiveState.
        if (AppConfig.liveTvStreamEnabled) {
            posterView.setOnClickListener(streamClickListener);
        }

        screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Multiplying before dividing keeps precision in integer math. The result sets the poster
        // container's height.
        posterHeight = ArticleImageView.thumbnailWidth * screenWidth / ArticleImageView.thumbnailHeight;
        findViewById(R.id.article_live_tv_poster_view_container).getLayoutParams().height = posterHeight;

        // An unparsed broadcast is loaded first. A parsed or null one goes straight to
        // updateState, which does nothing for null.
        if (liveTv != null && !liveTv.isParsed()) {
            loadBroadcast();
        } else {
            updateState();
        }
    }

    /**
     * Presents the stream for a live broadcast
     */
    public final void showLiveState() {
        findViewById(R.id.article_live_tv_info_box).setVisibility(View.VISIBLE);
        findViewById(R.id.article_live_tv_countdown_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_finished_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_live_box).setVisibility(View.VISIBLE);

        // Only the live panel makes the poster area tappable; the other two panels clear this
        // listener.
        findViewById(R.id.article_live_tv_poster_view_container).setOnClickListener(streamClickListener);
        isLive = true;
        // Ticks keep running while live so statusUpdater can switch to the finished panel when the
        // broadcast ends.
        startRefresh();
    }

    /**
     * Presents the countdown for a scheduled broadcast
     */
    public final void showScheduledState() {
        findViewById(R.id.article_live_tv_live_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_info_box).setVisibility(View.VISIBLE);
        findViewById(R.id.article_live_tv_finished_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_countdown_box).setVisibility(View.VISIBLE);

        findViewById(R.id.article_live_tv_poster_view_container).setOnClickListener(null);

        // The unit texts are loaded before startRefresh, because its first tick runs at once and
        // formats the countdown.
        secondUnit = getContext().getString(R.string.article_live_tv_countdown_seconde);
        minuteUnit = getContext().getString(R.string.article_live_tv_countdown_minute);
        hourUnit = getContext().getString(R.string.article_live_tv_countdown_hour);
        dayUnit = getContext().getString(R.string.article_live_tv_countdown_day);

        startRefresh();
    }

    /**
     * Displays the text, that the liveTV is finished.
     */
    public final void showFinishedState() {
        findViewById(R.id.article_live_tv_info_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_live_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_countdown_box).setVisibility(View.GONE);
        findViewById(R.id.article_live_tv_finished_box).setVisibility(View.VISIBLE);

        findViewById(R.id.article_live_tv_poster_view_container).setOnClickListener(null);
    }

    public void startRefresh() {
        // Stopping first means repeated calls replace the timer rather than adding a second one
        // that posts twice per second.
        stopRefresh();
        refreshTimer = new Timer();
        createRefreshTask();
        // Zero delay and a 1000 ms period: the first tick runs at once, then once per second.
        refreshTimer.schedule(refreshTask, 0, 1 * 1000);
    }

    public void stopRefresh() {
        if (refreshTimer != null) {
            // A cancelled Timer cannot schedule again, which is why startRefresh always creates a
            // new one. Clearing the field lets later calls skip it.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again what a detach stopped; the first tick shows the broadcast's current state.
        if (liveTv != null && liveTv.isParsed()) {
            startRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detaching ends the ticks, so nothing is posted for a view that is off
        // screen; onAttachedToWindow restarts them.
        stopRefresh();
        super.onDetachedFromWindow();
    }

}
