package com.google.android.youtube.player;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Stand-in for the YouTube player API (served by no registry): loads a video's thumbnail image
 * into its YouTubeThumbnailView from imageHost and tells the listener how that went.
 */
public class YouTubeThumbnailLoader {

    public enum ErrorReason {
        NETWORK_ERROR
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason reason);
    }

    /** The thumbnail image server; a video's thumbnail is at /vi/{id}/hqdefault.jpg there. */
    public static String imageHost = "https://img.youtube.com";

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /** Frees the loader: its listener hears nothing more; the thumbnail shown stays. */
    public void release() {
        listener = null;
    }

    public void setVideo(final String videoId) {
        Glide.with(view.getContext()).load(imageHost + "/vi/" + videoId + "/hqdefault.jpg")
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onThumbnailError(view, ErrorReason.NETWORK_ERROR);
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onThumbnailLoaded(view, videoId);
                        }
                        return false;
                    }
                }).into(view);
    }
}
