package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the YouTube player API (served by no registry): an image view that shows a video's
 * thumbnail once initialized with a developer key. Initializing answers on the main thread: an
 * empty key fails, any other key gives the view its YouTubeThumbnailLoader.
 */
public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(final String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
            } else {
                listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
            }
        });
    }
}
