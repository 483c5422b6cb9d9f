/*
 * Receives the bytes of the fallback image request started by ImageLoadListener and loads them
 * into that listener's image view through Glide, with ResourceReadyListener comparing the response
 * URL against the one requested.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.app.Activity;
import android.content.Context;

import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.yc.utils.common.Logger2;

public class ImageResponseCallback extends HttpResponseCallback {

    public final ImageLoadListener imageLoadListener;

    public ImageResponseCallback(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Only status codes below 400 are used; a null response, an error status or a call to
        // onFailure leaves the image view unchanged.
        if (response != null && response.getStatusCode() < 400) {
            final byte[] bytes = response.getData();
            final String requestUrl = response.getUrl();
            Context context = imageLoadListener.itemView.context;
            // Loading is skipped when the activity is finishing; the cast needs an Activity
            // context.
            if(context != null && !((Activity) context).isFinishing()) {
                try {
                    Glide.with(imageLoadListener.itemView.context)
                        .load(bytes)
                        .listener(new ResourceReadyListener(this, requestUrl))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageLoadListener.imageView);
                } catch (Exception e) {
                    Logger2.logError(imageLoadListener.itemView.logTag, e.getLocalizedMessage(), e);
                }
            }
        }
    }

    @Override
    public void onFailure(Exception e) {

    }
}
