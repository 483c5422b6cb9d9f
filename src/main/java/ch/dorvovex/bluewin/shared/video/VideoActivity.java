package ch.dorvovex.bluewin.shared.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;
import com.yc.utils.common.StringUtils;

/**
 * Plays one video full screen under its title.
 */
public class VideoActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "video_title";
    public static final String EXTRA_ADDRESS = "video_address";

    public VideoView videoView;

    /**
     * Plays the clip with the given id from the play address, titled with the term.
     */
    public static void startVideoWithTerm(Activity activity, String term, String videoId, String playUrl) {
        activity.startActivity(createIntent(activity, VideoActivity.class, term, clipAddress(videoId, playUrl)));
    }

    /**
     * A full http(s) video address stays as it is; else, with a play address, the clip is that
     * address with the id as its "videoId" parameter; without one, the id is taken relative to the
     * server.
     */
    public static String clipAddress(String videoId, String playUrl) {
        if (videoId != null && (videoId.startsWith("http://") || videoId.startsWith("https://"))) {
            return videoId;
        }
        if (StringUtils.isEmpty(playUrl)) {
            return HttpClientProvider.resolveUrl(videoId);
        }
        String play = HttpClientProvider.resolveUrl(playUrl);
        return play + (play.contains("?") ? "&" : "?") + "videoId=" + Uri.encode(videoId);
    }

    public static Intent createIntent(Context context, Class<? extends VideoActivity> screen, String title, String address) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ADDRESS, address);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_ADDRESS)));
        videoView.start();
    }
}
