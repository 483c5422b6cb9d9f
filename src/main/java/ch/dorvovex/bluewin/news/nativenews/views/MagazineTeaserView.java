/*
 * Shows a magazine teaser: a 16:9 image box across the screen width, a title, a teaser text and a
 * click that opens the teaser URL. init inflates the layout, sizes the image and placeholder boxes
 * and, if a teaser is already set, calls refreshContent, which computes the requested image size,
 * binds the text, loads the image and sets the click. Glide first loads a sized URL; on failure
 * the same URL is fetched with HttpRequest and responseCallback feeds the bytes back to Glide. A
 * progress bar shows while loading and is hidden when a load succeeds or fails.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.navigation.helper.NavigationHelper;
import ch.dorvovex.bluewin.news.nativenews.entities.MagazineTeaser;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.httpclient.UrlCacheAccessType;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fsck.k9.R;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

public class MagazineTeaserView extends RelativeLayout {

    public static final String logTag = MagazineTeaserView.class.getSimpleName();

    /**
     * Static, so shared by every instance; all sizes in this view keep their 16:9 ratio.
     */
    public static int aspectWidth = 16;
    public static int aspectHeight = 9;

    public MagazineTeaser teaser;
    /**
     * Set by refreshContent and used only to build the image URL; the views themselves are sized
     * in init.
     */
    public int imageWidth;
    public int imageHeight;
    public Context context;
    /**
     * Handles the fallback download: a null response or an error status hides the progress bar and
     * the no-content view, otherwise the bytes are loaded into the image through Glide.
     */
    public HttpResponseCallback responseCallback = new HttpResponseCallback() {
        @Override
        public void onResponse(HttpResponse response) {

            if(response == null || response.getStatusCode() >= 400) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                findViewById(R.id.no_magazine_content).setVisibility(View.GONE);
                return;
            }

            final byte[] bytes = response.getData();

            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            try {
                Glide.with(getContext())
                        .load(bytes)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                findViewById(R.id.no_magazine_content).setVisibility(View.GONE);
                                return false;
                            }
                        }).into((ImageView) findViewById(R.id.magazine_teaser_image));
            } catch (Exception e) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                findViewById(R.id.no_magazine_content).setVisibility(View.GONE);
                Logger2.logError(logTag, e.getLocalizedMessage(), e);
            }
        }

        /** No answer counts as a failure too. */
        @Override
        public void onFailure(Exception e) {
            onResponse(null);
        }
    };

    public MagazineTeaserView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MagazineTeaserView(Context context, MagazineTeaser teaser) {
        super(context);
        this.teaser = teaser;
        this.context = context;
        init();
    }

    public MagazineTeaserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MagazineTeaserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Always false, so refreshContent always binds the title.
     */
    public final boolean isCompactLayout() {
        return false;
    }

    public final void bindTitle() {
        // An empty title leaves the title view as the layout defines it; a non-empty one is set
        // and made visible.
        if (!StringUtils.isEmpty(teaser.getTitle())) {
            ((TextView) findViewById(R.id.magazine_teaser_title)).setText(teaser.getTitle());
            findViewById(R.id.magazine_teaser_title).setVisibility(View.VISIBLE);
        }
    }

    public final void bindSubtitle() {
        ((TextView) findViewById(R.id.magazine_teaser_teaser)).setText(teaser.getTeaserText());
    }

    public final void setupClickListener() {
        ClickFilter.applyClickFilter(MagazineTeaserView.this, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // teaser and context are read at tap time; context must be a BaseActivity.
                NavigationHelper.openLink(teaser.getUrl(), teaser.getType(), teaser.getTitle(), (BaseActivity) context);
            }
        });
    }

    public final void refreshContent() {
        imageWidth = ScreenUtils.getScreenWidth(context);
        // Starts from the full screen width at 16:9, so a 1080-pixel screen gives 1080 by 607.
        imageHeight = aspectHeight * imageWidth / aspectWidth;

        // When the teaser reports its own size, the request is shrunk so neither side exceeds it
        // while keeping 16:9; a zero or negative size keeps the screen-based size.
        if(teaser.getImageHeight() > 0 && teaser.getImageWidth() > 0) {
            //set width as maximum
            if (teaser.getImageWidth() < imageWidth) {
                imageWidth = teaser.getImageWidth();
                imageHeight = aspectHeight * imageWidth / aspectWidth;
                //set height as maximum if is exceeded
                if (imageHeight > teaser.getImageHeight()) {
                    imageHeight = teaser.getImageHeight();
                    imageWidth = aspectWidth * imageHeight / aspectHeight;
                }
            } else if (teaser.getImageHeight() < imageHeight) {
                imageHeight = teaser.getImageHeight();
                imageWidth = aspectWidth * imageHeight / aspectHeight;
                //set width as maximum if it is exceeded
                if (imageWidth > teaser.getImageWidth()) {
                    imageWidth = teaser.getImageWidth();
                    imageHeight = aspectHeight * imageWidth / aspectWidth;
                }
            }
        }

        // The text is bound before the image load starts, and the click listener is replaced on
        // each refresh.
        bindSubtitle();

        if (!isCompactLayout()) {
            bindTitle();
        }

        loadImage();

        setupClickListener();
    }

    public final void init() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.magazine_teaser, this, true);

        // Uses the full screen width, not the teaser size, so the placeholder and image boxes are
        // 16:9 of the screen whatever size refreshContent requests.
        final int size = ScreenUtils.getScreenWidth(context);

        final View noContent = findViewById(R.id.no_magazine_content);
        final View image = findViewById(R.id.magazine_teaser_image);

        final int height = aspectHeight * size / aspectWidth;

        noContent.getLayoutParams().height = height;
        image.getLayoutParams().height = height;

        // With no teaser only the empty boxes are laid out; setTeaser fills them later.
        if (teaser != null) {
            refreshContent();
        }
    }

    public void setTeaser(MagazineTeaser magazineTeaser) {
        // equals is called on the new teaser, so a null current teaser counts as different.
        if(magazineTeaser != null && !magazineTeaser.equals(teaser)) {
            teaser = magazineTeaser;
            refreshContent();
        }
    }

    public final void loadImage() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        try {
            // The requested width and height go into the URL; with the 800 by 300 teaser above,
            // 533 by 300 is asked for.
            final String imageUrl = HttpClientProvider.buildImageUrl(context, teaser.getImageUrl(), imageWidth, imageHeight);
            Glide.with(getContext())
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // fall back to downloading the image ourselves
                            new HttpRequest(getContext(), imageUrl, null, responseCallback, RequestMethod.GET, UrlCacheAccessType.MAX_STALE);
                            // The fallback asks for MAX_STALE cache access, where
                            // ImageLoadListener asks for NO_CACHE.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) findViewById(R.id.magazine_teaser_image));
        } catch (Exception e) {
            // Any exception while building the URL or starting Glide hides the progress bar and
            // the no-content view, then is logged.
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            findViewById(R.id.no_magazine_content).setVisibility(View.GONE);
            Logger2.logError(logTag, e.getLocalizedMessage(), e);
        }
    }
}
