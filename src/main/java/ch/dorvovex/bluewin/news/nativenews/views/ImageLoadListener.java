/*
 * Glide listener for HeadlineItemView images: on success it decides whether Glide may display the
 * drawable, and on failure it fetches the same URL with an uncached HttpRequest whose bytes
 * ImageResponseCallback hands back to Glide. It keeps the item view, URL and image view so that
 * callback chain can reach them.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.httpclient.UrlCacheAccessType;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

public class ImageLoadListener implements RequestListener<Drawable> {

    public final HeadlineItemView itemView;
    public final String imageUrl;
    public final ImageView imageView;

    public ImageLoadListener(HeadlineItemView itemView, String imageUrl, ImageView headlineImage) {
        this.itemView = itemView;
        this.imageUrl = imageUrl;
        this.imageView = headlineImage;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            // Returns false, letting Glide set the image, only when the model is a non-empty
            // string containing the requested URL; any other model returns true and the drawable
            // is not shown.
            return !(model instanceof String) || (StringUtils.isEmpty((String) model) || !((String) model).contains(imageUrl));
        } catch (NullPointerException e) {
            Logger2.logError(itemView.logTag, e.getLocalizedMessage(), e);
            return true;
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // fall back to downloading the image ourselves
        new HttpRequest(itemView.context, imageUrl, null, new ImageResponseCallback(this), RequestMethod.GET, UrlCacheAccessType.NO_CACHE);
        // false lets Glide handle the failure as usual while the fallback request runs.
        return false;
    }
}
