/*
 * Opens a YouTube video full screen by loading YouTube's embedded player page in a WebView. The
 * caller passes the video id through launch, which puts it in the intent. onCreate reads it back
 * from the intent and builds the player address from it.
 */
package ch.dorvovex.bluewin.news.nativenews.activities.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ch.dorvovex.bluewin.activities.BaseActivity;

import com.fsck.k9.R;

/**
 * Plays a YouTube video full screen in YouTube's embedded player page.
 */
public class YoutubeFullscreenActivity extends BaseActivity {

    public static final String EXTRA_VIDEO_ID = "youtube_video_id";

    /** The embedded player's address; the video id follows it. */
    public static String embedUrl = "https://www.youtube.com/embed/";

    public WebView webView;

    /**
     * Any Context can start this screen; the id travels under EXTRA_VIDEO_ID.
     */
    public static void launch(Context context, String videoId) {
        Intent intent = new Intent(context, YoutubeFullscreenActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_fullscreen);
        webView = findViewById(R.id.youtube_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Playback may start without a tap, so the player's autoplay parameter can take effect.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(embedUrl + getIntent().getStringExtra(EXTRA_VIDEO_ID) + "?autoplay=1");
    }
}
