package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ch.dorvovex.bluewin.news.nativenews.views.LoadMoreListener;
import ch.dorvovex.bluewin.news.nativenews.views.StripeScrollView;

import com.bumptech.glide.Glide;
import com.fsck.k9.R;
import com.yc.utils.common.StringUtils;

/**
 * One thumbnail of an inline gallery. It is as high as the thumbnail height and as wide as the
 * image's aspect ratio gives (the thumbnail width when the image size is unknown). Its image loads
 * once it comes into view, and it then tells the gallery its position so more thumbnails follow.
 */
public class GalleryThumbnailView extends FrameLayout implements StripeScrollView.StripeElement {

    public int position;
    public LoadMoreListener parentNotifier;
    public String url;
    public int imageWidth;
    public int imageHeight;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public boolean elementVisible;
    public boolean loaded;
    public ImageView imageView;

    /**
     * @param imageHeight     the source image's height
     * @param imageWidth      the source image's width
     * @param thumbnailWidth  the width used when the image size is unknown
     * @param thumbnailHeight the thumbnail's height
     */
    public GalleryThumbnailView(Context context, int position, LoadMoreListener parentNotifier, String url,
                                int imageHeight, int imageWidth, int thumbnailWidth, int thumbnailHeight) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gallery_thumbnail_view, this, true);
        imageView = findViewById(R.id.gallery_thumbnail_image);
        this.position = position;
        this.parentNotifier = parentNotifier;
        this.url = url;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        updateSize();
    }

    public final void updateSize() {
        imageView.getLayoutParams().width = imageWidth > 0 && imageHeight > 0
                ? thumbnailHeight * imageWidth / imageHeight : thumbnailWidth;
        imageView.getLayoutParams().height = thumbnailHeight;
        imageView.requestLayout();
    }

    /** Clears the image and the state, for the view to be bound again. */
    public void reset() {
        Glide.with(getContext()).clear(imageView);
        imageView.setImageDrawable(null);
        loaded = false;
        elementVisible = false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setParentNotifier(LoadMoreListener parentNotifier) {
        this.parentNotifier = parentNotifier;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        updateSize();
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        updateSize();
    }

    public void load() {
        if (!StringUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).placeholder(R.drawable.image_loading_movie).centerCrop().into(imageView);
        }
        loaded = true;
    }

    @Override
    public boolean isElementVisible() {
        return elementVisible;
    }

    @Override
    public void setElementVisible(boolean visible) {
        elementVisible = visible;
        if (visible) {
            if (!loaded) {
                load();
            }
            if (parentNotifier != null) {
                parentNotifier.onLoadMore(position);
            }
        }
    }
}
