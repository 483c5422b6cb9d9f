/*
 * Shows one article image, sized inline to 9:16 of the screen width or full screen to the display
 * height, and loads it with Glide using a cross-fade. If Glide fails, the same URL is requested
 * through the app's HttpRequest with MAX_STALE cache access, and responseCallback decodes the
 * returned bytes into the ImageView. The progress bar is shown when a load starts and hidden on
 * Glide success, on an exception while building the request, and on any HTTP response or failure.
 * Every constructor ends in initView, which inflates, sizes and loads; setArticleImage reloads
 * only when the image changes.
 */
package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImage;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.httpclient.UrlCacheAccessType;
import ch.dorvovex.common.AppConfig;
import ch.dorvovex.common.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fsck.k9.R;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

public class ArticleImageView extends RelativeLayout {

    private static final boolean LOG_ENABLED = AppConfig.enabled;

    /**
     * Tag for the error logs in loadImage and responseCallback.
     */
    public static String logTag = ArticleImageView.class.getSimpleName();

    public Context context;

    public ArticleImage articleImage;

    public static int thumbnailWidth = 248;
    public static int thumbnailHeight = 360;

    /**
     * Pixel height chosen in updateSize; only the inline value is applied to the layout.
     */
    public int imageHeight;

    /**
     * Chooses the layout in initView, so it must be set before initView runs.
     */
    public boolean fullScreen;

    public ImageView imageView;

    public ArticleImageView(Context context) {
        super(context);

        this.context = context;

        initView();
    }

    public ArticleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    public ArticleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initView();
    }

    public ArticleImageView(Context context, ArticleImage articleImage) {
        super(context);

        this.context = context;
        this.articleImage = articleImage;

        initView();
    }

    public ArticleImageView(Context context, ArticleImage articleImage, boolean fullScreen) {
        super(context);

        this.context = context;
        this.articleImage = articleImage;
        // Both fields are assigned before initView, which reads them to pick the layout and the
        // URL.
        this.fullScreen = fullScreen;

        initView();
    }

    /**
     * Set image object and update view.
     *
     * @param articleImage {@link ArticleImage} to display
     */
    public void setArticleImage(ArticleImage articleImage) {
        // Null replaces a non-null image, but loadImage then skips, so the old picture stays on
        // screen.
        if (this.articleImage == null || !this.articleImage.equals(articleImage)) {
            this.articleImage = articleImage;
            loadImage();
        }
    }

    public final void initView() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (fullScreen) {
            vi.inflate(R.layout.article_image_view_full_screen, this, true);
        } else {
            vi.inflate(R.layout.article_image_view, this, true);
        }

        imageView = findViewById(R.id.image_view);

        // Sizing runs before loading, so the target view already has its final height when Glide
        // is asked for the image.
        updateSize();
        loadImage();
    }

    public final void updateSize() {
        if (!fullScreen) {
            // For example, a screen 1440 pixels wide gives 1440 * 9 / 16 = 810 pixels, the same
            // ratio as the inline gallery pager.
            imageHeight = ScreenUtils.getScreenWidth(context) * 9 / 16;
            View view = findViewById(R.id.image_view);
            view.getLayoutParams().height = imageHeight;
            view.requestLayout();
        } else {
            // Full screen keeps the layout's own height; heightPixels is stored but not set on the
            // view.
            DisplayMetrics metrics = getContext().getApplicationContext().getResources().getDisplayMetrics();
            imageHeight = metrics.heightPixels;
        }
    }

    public final void loadImage() {
        // getImageUrl() supplies the string given to Glide and to the fallback request. If it is
        // empty, nothing loads and the progress bar stays as inflated.
        if (this.articleImage != null && !StringUtils.isEmpty(this.articleImage.getImageUrl())) {
            findViewById(R.id.progressbar).setVisibility(VISIBLE);
            final String imageUrl = this.articleImage.getImageUrl();

            try {
                Glide.with(getContext())
                        .load(imageUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // fall back to the app's own HTTP client
                                new HttpRequest(getContext(), imageUrl, null, responseCallback, RequestMethod.GET, UrlCacheAccessType.MAX_STALE);
                                // Returning false lets Glide still pass the failure to the target;
                                // the fallback result arrives later in responseCallback.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                findViewById(R.id.progressbar).setVisibility(GONE);
                                if (!fullScreen) {
                                    // Inline images switch to FIT_CENTER once loaded, so the whole
                                    // picture fits inside the fixed 9:16 box.
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageView.requestLayout();
                                }
                                // Returning false lets Glide set the drawable on the target with
                                // the cross-fade.
                                return false;
                            }
                        })
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
                ;
            } catch (Exception e) {
                // An exception while building the request hides the spinner and is logged, and no
                // fallback request is made.
                findViewById(R.id.progressbar).setVisibility(GONE);
                Logger2.logError(logTag, e.getLocalizedMessage(), e);
            }
        }
    }

    public void setOnGallery(boolean gallery) {
    }

    /**
     * Kept as a field so the same callback instance is passed to every fallback request from
     * onLoadFailed.
     */
    public HttpResponseCallback responseCallback = new HttpResponseCallback() {
        @Override
        public void onResponse(HttpResponse response) {
            // The context is cast to Activity, so this path needs an Activity context; when the
            // activity is finishing, decoding is skipped.
            if (ArticleImageView.this.getContext() != null && !((Activity) ArticleImageView.this.getContext()).isFinishing()) {
                // Any status below 400 counts as success.
                if (response != null && response.getStatusCode() < 400) {

                    final byte[] body = response.getData();
                    try {
                        // copy gives a mutable ARGB_8888 bitmap; a null body or an undecodable one
                        // throws here, and the exception is caught and logged, leaving the image
                        // empty.
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length).copy(Bitmap.Config.ARGB_8888, true);
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Logger2.logError(logTag, e.getLocalizedMessage(), e);
                    }
                }
            }
            // Runs after every response, whether or not it was decoded, so the spinner never stays
            // after the fallback answers.
            ArticleImageView.this.findViewById(R.id.progressbar).setVisibility(GONE);
        }

        @Override
        public void onFailure(Exception e) {
            ArticleImageView.this.findViewById(R.id.progressbar).setVisibility(GONE);
        }
    };
}
