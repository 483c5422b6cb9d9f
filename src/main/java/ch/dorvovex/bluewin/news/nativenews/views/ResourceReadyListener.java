/*
 * Last step of the headline image fallback: after ImageResponseCallback hands the downloaded bytes
 * to Glide, this listener lets the drawable show only when the response URL equals the URL that
 * ImageLoadListener requested.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yc.utils.common.Logger2;

public class ResourceReadyListener implements RequestListener<Drawable> {

    public final ImageResponseCallback responseCallback;
    public final String requestUrl;

    public ResourceReadyListener(ImageResponseCallback responseCallback, String requestUrl) {
        this.responseCallback = responseCallback;
        this.requestUrl = requestUrl;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        final ImageLoadListener loadListener = responseCallback.imageLoadListener;
        // With no context, or when the comparison throws, it returns true and Glide does not set
        // the drawable.
        if (loadListener.itemView.context != null) {
            try {
                // Equal URLs return false so Glide shows the image; a response for any other URL
                // returns true and is dropped.
                return !requestUrl.equals(loadListener.imageUrl);
            } catch (NullPointerException e) {
                Logger2.logError(loadListener.itemView.logTag, e.getLocalizedMessage(), e);
            }
        }
        return true;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // false lets Glide treat a failed decode as usual; no further fallback follows.
        return false;
    }
}
