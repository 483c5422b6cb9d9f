/*
 * Shows an article's inline gallery as a horizontal strip of thumbnails. When the gallery's images
 * are not loaded yet, it fetches the gallery URL as JSON, builds article entities from it and
 * keeps the first image gallery found. populateThumbnails then rebinds existing children or
 * creates new ones, up to 18 at first. onLoadMore appends nine more each time the strip reports a
 * position near the end. Every path works on the shared inlineGallery and the children of
 * galleryContainer, so initView must have run before any of them. A tap on a thumbnail opens the
 * full-screen gallery at that index.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ch.dorvovex.bluewin.news.nativenews.activities.FullScreenGalleryActivity;
import ch.dorvovex.bluewin.news.nativenews.builders.ArticleBuilder;
import ch.dorvovex.bluewin.news.nativenews.entities.ArticleEntity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImage;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleInlineGallery;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpHeaders;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.views.LoadMoreListener;
import ch.dorvovex.bluewin.news.nativenews.views.StripeScrollView;

import com.fsck.k9.R;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * This view will display an inline gallery
 *
 */
public class ArticleInlineGalleryView extends RelativeLayout implements LoadMoreListener {

    /**
     * Tag for logs
     */
    public static String logTag = ArticleInlineGalleryView.class.getSimpleName();
    
    /**
     * The stripe scroll view
     */
    public StripeScrollView scrollView;

    /**
     * Reference to the context
     */
    public Context context;

    /**
     * The container for the gallery thumbnails
     */
    public LinearLayout galleryContainer;

    /**
     * The gallery to display
     */
    public ArticleInlineGallery inlineGallery;
    
    /**
     * Defines the width of the images
     */
    public int imageWidth;
    
    /**
     * Defines the height of the images
     */
    public int imageHeight;

    /**
     * The gallery is assigned before initView, so initView's loadGallery can already show it; the
     * other constructors leave inlineGallery null and wait for setArticleInlineGallery.
     */
    public ArticleInlineGalleryView(Context context, ArticleInlineGallery gallery) {
        super(context);
        this.inlineGallery = gallery;
        initView(context);
    }

    public ArticleInlineGalleryView(Context context) {
        super(context);
        initView(context);
    }

    public ArticleInlineGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArticleInlineGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * Sets the gallery and reloads the view 
     * @param gallery
     */
    public void setArticleInlineGallery(ArticleInlineGallery gallery) {
        // A null argument is ignored and the current gallery stays. An equal gallery causes no
        // reload, so rebinding the same gallery leaves its thumbnails and any running request
        // alone.
        if (gallery != null && !gallery.equals(inlineGallery)) {
            inlineGallery = gallery;
            loadGallery(); 
        }
    }

    /**
     * Initialize the view
     * @param context context of the view
     */
    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout inside this view, so the findViewById
        // calls below search that layout.
        inflater.inflate(R.layout.article_inline_gallery_view, this, true);
        this.context = context;
        galleryContainer = findViewById(R.id.article_inline_gallery_container);
        scrollView = findViewById(R.id.article_inline_gallery_scrollview);
        imageHeight = (int) getResources().getDimension(R.dimen.article_inline_gall_image_height);
        // The width is derived from the dimension resource at a fixed 1.8 ratio, e.g. a 100 px
        // height gives (int) 180.0 = 180 px.
        imageWidth = (int) (imageHeight * 1.8);

        // For the three constructors that set no gallery, this does nothing because inlineGallery
        // is still null.
        loadGallery();
    }

    /**
     * Loads the gallery from its url if it is not available yet, otherwise shows its thumbnails
     */
    public final void loadGallery() {
        if (inlineGallery != null) {
            if (inlineGallery.getGallery() == null) {
                if (!StringUtils.isEmpty(inlineGallery.getUrl())) {

                    // Thumbnails of a previously bound gallery are cleared before the request, so
                    // they are not shown while the new gallery loads.
                    galleryContainer.removeAllViews();

                    HttpHeaders headers = new HttpHeaders();
                    headers.put("Accept", "application/json");
                    // The response belongs to this gallery, even if the view is bound to another
                    // before it arrives.
                    final ArticleInlineGallery requested = inlineGallery;

                    new HttpRequest(context, inlineGallery.getUrl(), headers, new HttpResponseCallback() {

                        @Override
                        public void onResponse(HttpResponse response) {
                            // Any status below 400 is treated as success; a null response or an
                            // error status skips parsing and only hides the progress bar below.
                            if (response != null && response.getStatusCode() < 400) {
                                try {

                                    JSONObject descriptor = new JSONObject(response.getBody());
                                    // The gallery URL is passed as the builder's source URL; an
                                    // empty string is passed for the other text argument.
                                    List<ArticleEntity> articleEntities = ArticleBuilder.build(context, descriptor, "", requested.getUrl());
                                    for (int i = 0; i < articleEntities.size(); i++) {
                                        // Only the first ArticleImageGallery among the built
                                        // entities is used; the break stops further matches. If
                                        // none is found, the gallery stays unloaded and the next
                                        // loadGallery requests it again.
                                        if (articleEntities.get(i) instanceof ArticleImageGallery) {
                                            requested.setGallery((ArticleImageGallery) articleEntities.get(i));
                                            populateThumbnails();
                                            break;
                                        }
                                    }

                                } catch (Exception e) {
                                    // JSON or builder errors are logged and swallowed; the
                                    // progress bar is still hidden afterwards.
                                    Logger2.error(logTag, e.getLocalizedMessage(), e);
                                }
                            }
                            findViewById(R.id.article_inline_gallery_progressbar).setVisibility(View.GONE);

                        }

                    }, RequestMethod.GET);
                }
            } else {
                // An already loaded gallery needs no request, so thumbnails are shown at once.
                populateThumbnails();
                findViewById(R.id.article_inline_gallery_progressbar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the thumbnails views
     */
    public final void populateThumbnails() {
        if (inlineGallery != null && inlineGallery.getGallery() != null && inlineGallery.getGallery().getImages() != null) {
            List<ArticleImage> galImages = inlineGallery.getGallery().getImages();
            // Reuse the current children, at most 18 thumbnails are shown at first
            int childCount = Math.min(galleryContainer.getChildCount(), Math.min(18, galImages.size()));
            for (int i = 0; i < childCount; i++) {
                // The cast requires the container to hold only GalleryThumbnailView children,
                // which holds as long as all children are added by this class.
                GalleryThumbnailView thumbnailView = (GalleryThumbnailView) galleryContainer.getChildAt(i);
                // The old image state is reset before the thumbnail is bound to a new URL and
                // size, so the previous picture does not linger.
                thumbnailView.reset();
                thumbnailView.setPosition(i);
                thumbnailView.setParentNotifier(this);
                thumbnailView.setUrl(galImages.get(i).getImageUrl());
                thumbnailView.setImageWidth(galImages.get(i).getWidth());
                thumbnailView.setImageHeight(galImages.get(i).getHeight());
                // The index is copied into a final local because the anonymous listener cannot
                // capture the changing loop variable. The listener reads inlineGallery at click
                // time, so it opens whatever gallery is bound then.
                final int clickPos = i;
                thumbnailView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        inlineGallery.getGallery().setPosition(clickPos);
                        FullScreenGalleryActivity.startWithGallery(context, inlineGallery.getGallery(), clickPos);
                    }
                });
                thumbnailView.load();
            }
            if (galleryContainer.getChildCount() > childCount) {
                // Surplus children beyond the reused count are dropped, so the strip never shows
                // more thumbnails than the gallery has images.
                galleryContainer.removeViews(childCount, galleryContainer.getChildCount() - childCount);
            }
            if (galImages.size() > childCount) {
                // New thumbnails fill the gap up to 18, e.g. 5 reused children and 30 images
                // create indices 5 to 17, for 18 in total.
                int max = Math.min(18, galImages.size());
                for (int i = childCount; i < max; i++) {
                    GalleryThumbnailView thumbnailView = new GalleryThumbnailView(context, i, this, galImages.get(i).getImageUrl(),
                            galImages.get(i).getHeight(), galImages.get(i).getWidth(), imageWidth, imageHeight);
                    final int clickPos = i;
                    thumbnailView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            inlineGallery.getGallery().setPosition(clickPos);
                            FullScreenGalleryActivity.startWithGallery(context, inlineGallery.getGallery(), clickPos);
                        }
                    });
                    galleryContainer.addView(thumbnailView);
                }
            }
            // The strip is refreshed after its children change.
            scrollView.refreshStripes();
        }
    }

    @Override
    public void onLoadMore(int position) {

        // Assumes inlineGallery and its loaded gallery are set, since the strip only calls this
        // once thumbnails exist. Nothing is added once every image has a thumbnail.
        if (inlineGallery.getGallery().getImages().size() > galleryContainer.getChildCount()) {
            // Do we have to add more thumbnails?
            if ((position + 9) > galleryContainer.getChildCount()) {
                List<ArticleImage> galImages = inlineGallery.getGallery().getImages();
                // Each batch adds at most nine thumbnails, capped at the image count, e.g. 18
                // children and 22 images add indices 18 to 21.
                int max = Math.min(galleryContainer.getChildCount() + 9, galImages.size());
                for (int i = galleryContainer.getChildCount(); i < max; i++) {
                    GalleryThumbnailView thumbnailView = new GalleryThumbnailView(context, i, this, galImages.get(i).getImageUrl(), galImages.get(i).getHeight(),
                            galImages.get(i).getWidth(), imageWidth, imageHeight);
                    final int clickPos = i;
                    thumbnailView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            inlineGallery.getGallery().setPosition(clickPos);
                            FullScreenGalleryActivity.startWithGallery(context, inlineGallery.getGallery(), clickPos);
                        }
                    });
                    galleryContainer.addView(thumbnailView);
                }
            }

        }

    }

}
