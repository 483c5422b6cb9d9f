/*
 * Shows a YouTube video thumbnail with a play button that opens the video full screen. Setting
 * content stores the video id and puts it in the thumbnail view's tag. The first time, it also
 * starts thumbnail initialization; once that succeeds, ThumbnailListener keeps the loader, enables
 * the play button and loads the id found in the tag. initState tracks this cycle: NOT_STARTED,
 * then STARTED while waiting for the callback, then INITIALIZED once the loader is held. Detaching
 * releases the loader and returns the state to NOT_STARTED. A failed initialization also goes back
 * there, so the next content set retries.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.dorvovex.bluewin.news.nativenews.activities.youtube.YoutubeFullscreenActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleYoutubeComponent;
import ch.dorvovex.common.utils.ScreenUtils;

import com.fsck.k9.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

public class ArticleYoutubeView extends LinearLayout {


    public enum InitState {INITIALIZED, INITIALIZATION_STARTED, INITIALIZATION_NOT_STARTED};

    public YouTubeThumbnailView thumbnailView;
    public ImageView playButton;
    public String videoId;
    /**
     * Content set while the state is INITIALIZATION_STARTED only updates the tag and never starts
     * a second initialization.
     */
    public InitState initState = InitState.INITIALIZATION_NOT_STARTED;
    public Context context;
    public OnClickListener clickListener;
    public ThumbnailListener thumbnailListener;
    public YouTubeThumbnailLoader thumbnailLoader;

    public ArticleYoutubeView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {

        // Kept so that launchFullscreen can start the fullscreen activity with it.
        this.context = context;

        LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.article_view_youtube, this, true);
        clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                launchFullscreen();
            }

        };
        playButton = findViewById(R.id.vt_play_button);
        thumbnailView = findViewById(R.id.vt_thumbnail_view);
        thumbnailListener = new ThumbnailListener();
        // 16:9 thumbnail based on the screen width
        thumbnailView.getLayoutParams().height = (ScreenUtils.getScreenWidth(getContext()) * 9) / 16;
        // Stays disabled until onInitializationSuccess enables it; initialization only starts from
        // setArticleYoutubeContent, so videoId has been assigned by then.
        playButton.setEnabled(false);
        playButton.setOnClickListener(clickListener);
    }

    public ArticleYoutubeView(Context context, ArticleYoutubeComponent videoComponent) {
        super(context);
        init(context);

        // Bind the data
        setArticleYoutubeContent(videoComponent);
    }

    public void setArticleYoutubeContent(ArticleYoutubeComponent videoComponent) {
        if (videoComponent != null) {
            videoId = videoComponent.getVideoId();

            // initialize the youtube-player if it is not initialized yet
            thumbnailView.setTag(videoId);

            // The id travels in the view tag so the listener loads whatever id is current when
            // initialization finishes. Once INITIALIZED, the kept loader loads the new thumbnail.
            if (initState == InitState.INITIALIZATION_NOT_STARTED) {
                initState = InitState.INITIALIZATION_STARTED;
                thumbnailView.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);
            } else if (initState == InitState.INITIALIZED) {
                // thumbnailLoader is set together with INITIALIZED in onInitializationSuccess and
                // cleared with the reset on detach, so it is non-null in this branch.
                thumbnailLoader.setVideo(videoId);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loader is released with the view; the next content set initializes a new one.
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
            thumbnailLoader = null;
            initState = InitState.INITIALIZATION_NOT_STARTED;
        }
        super.onDetachedFromWindow();
    }

    public final void launchFullscreen() {
        YoutubeFullscreenActivity.launch(context, videoId);
    }

    // ThumbnailListener
    public final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        // OnInitializedListener
        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            initState = InitState.INITIALIZED;
            thumbnailLoader = loader;
            // From here on, this listener's thumbnail callbacks handle errors for the loads made
            // through this loader.
            loader.setOnThumbnailLoadedListener(this);
            playButton.setEnabled(true);

            view.setImageResource(R.drawable.image_loading_movie);
            view.animate().alpha(1).setDuration(1200);
            // Reads the tag rather than a value passed in, so an id set while initialization was
            // still pending is the one that gets loaded.
            loader.setVideo((String)view.getTag());
        }

        // OnInitializedListener
        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
            view.setImageResource(R.drawable.image_no_content);
            // Only the placeholder image changes; the play button stays disabled, and the next
            // setArticleYoutubeContent starts initialization again.
            initState = InitState.INITIALIZATION_NOT_STARTED;
        }

        // OnThumbnailLoadedListener
        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason reason) {
            // The state stays INITIALIZED, so a later content set still loads through the same
            // loader.
            view.setImageResource(R.drawable.image_no_content);
        }

        // OnThumbnailLoadedListener
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String loadedVideoId) {
        }
    }


}
