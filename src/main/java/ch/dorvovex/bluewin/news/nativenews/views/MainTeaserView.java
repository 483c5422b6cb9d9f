/*
 * Shows one magazine teaser as a 16:9 image with a subtitle and either a coloured badge or a
 * headline, and opens the teaser's link when tapped. Binding runs through updateLayout, which
 * sizes the image request, fills the texts, starts the image load and sets the click listener. It
 * runs from init when the constructor was given a teaser, or later from setTeaser. The image is
 * loaded with Glide from a sized URL; when that fails, the same URL is fetched with HttpRequest
 * and the bytes are handed to Glide in imageCallback. The spinner is shown at the start of each
 * load and hidden by whichever path ends it.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.R;
import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.navigation.helper.NavigationHelper;
import ch.dorvovex.bluewin.news.nativenews.entities.MagazineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.TeaserFlag;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.httpclient.UrlCacheAccessType;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.common.AppConfig;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yc.utils.common.StringUtils;
import com.yc.utils.common.Logger2;

public class MainTeaserView extends RelativeLayout {

    public Context context;

    static {
        // initializes AppConfig before the constants below
        boolean debug = AppConfig.DEBUG;
    }

    public static final String TAG = MainTeaserView.class.getSimpleName();

    public MagazineTeaser teaser;

    /**
     * Width and height parts of the 16:9 ratio used in every size calculation here. They are
     * static and not final, so a change affects all instances. All uses are integer arithmetic, so
     * results are truncated.
     */
    public static int ASPECT_WIDTH = 16;
    public static int ASPECT_HEIGHT = 9;

    /**
     * Size of the image to request, set by updateLayout and read by loadImage when it builds the
     * image URL.
     */
    public int imageWidth;
    public int imageHeight;

    public MainTeaserView(final Context ctx) {
        super(ctx);
        context = ctx;
        init();
    }

    public MainTeaserView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        init();
    }

    public MainTeaserView(final Context ctx, final AttributeSet attrs, final int defStyle) {
        super(ctx, attrs, defStyle);
        context = ctx;
        init();
    }

    /**
     * The teaser is stored before init runs, so init binds it right away. The other constructors
     * leave it null and wait for setTeaser.
     */
    public MainTeaserView(final Context ctx, final MagazineTeaser teaser) {
        super(ctx);
        this.teaser = teaser;
        context = ctx;
        init();
    }

    /**
     * A null teaser is ignored, and one equal to the current teaser does not rebind, which avoids
     * restarting the image load for the same content.
     */
    public void setTeaser(final MagazineTeaser newTeaser) {
        if (newTeaser != null && !newTeaser.equals(teaser)) {
            teaser = newTeaser;
            updateLayout();
        }
    }

    /**
     * Inflates the item layout into this view and fixes the image container and image heights to
     * 16:9 of the screen width before any image arrives. For example, a 1080 px screen gives 1080
     * * 9 / 16 = 607 px.
     */
    public final void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_teaser_item, this, true);

        View imageLayout = findViewById(R.id.image_layout);

        int screenWidth = ScreenUtils.getScreenWidth(context);

        ImageView imageView = findViewById(R.id.image);

        ViewGroup.LayoutParams containerLayoutParams = imageLayout.getLayoutParams();
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();

        containerLayoutParams.height = screenWidth * ASPECT_HEIGHT / ASPECT_WIDTH;
        imageLayoutParams.height = screenWidth * ASPECT_HEIGHT / ASPECT_WIDTH;

        if (teaser != null) {
            updateLayout();
        }

    }

    /**
     * Picks the request size: it starts from the screen width at 16:9 and shrinks to the teaser's
     * own image size when that is smaller, keeping 16:9. With a 1080 px screen (1080x607): a
     * teaser of 800x600 gives 800x450. One of 1200x500 gives 888x500. One of 800x300 first gives
     * 800x450, then, since 450 > 300, ends at 533x300.
     */
    public final void updateLayout() {
        imageWidth = ScreenUtils.getScreenWidth(context);
        imageHeight = imageWidth * ASPECT_HEIGHT / ASPECT_WIDTH;

        // When either reported dimension is zero or negative, the screen-based size is kept.
        if (teaser.getImageHeight() > 0 && teaser.getImageWidth() > 0) {
            if (teaser.getImageWidth() < imageWidth) {
                imageWidth = teaser.getImageWidth();
                imageHeight = imageWidth * ASPECT_HEIGHT / ASPECT_WIDTH;

                if (imageHeight > teaser.getImageHeight()) {
                    imageHeight = teaser.getImageHeight();
                    imageWidth = imageHeight * ASPECT_WIDTH / ASPECT_HEIGHT;
                }
            } else if (teaser.getImageHeight() < imageHeight) {
                imageHeight = teaser.getImageHeight();
                imageWidth = imageHeight * ASPECT_WIDTH / ASPECT_HEIGHT;

                if (imageWidth > teaser.getImageWidth()) {
                    imageWidth = teaser.getImageWidth();
                    imageHeight = imageWidth * ASPECT_HEIGHT / ASPECT_WIDTH;
                }
            }
        }

        // The headline is only set when no badge is shown. applyBadge hides the headline when it
        // shows the badge. If there is no badge and the headline is empty, the headline's
        // visibility is left as it was.
        updateSubtitle();

        if (!applyBadge()) {
            updateHeadline();
        }
        loadImage();
        bindClick();
    }

    /**
     * Returns true only when the teaser has a flag with non-empty text and a non-zero colour. In
     * that case it shows the badge in the flag's colour and hides the headline. Otherwise it hides
     * the badge and returns false.
     */
    public final boolean applyBadge() {
        TeaserFlag teaserFlag = teaser.getFlag();
        if (teaserFlag == null || StringUtils.isEmpty(teaserFlag.getText()) || teaserFlag.getColor() == 0) {
            findViewById(R.id.badge_text_view).setVisibility(View.GONE);
            return false;
        }
        TextView badgeTextView = findViewById(R.id.badge_text_view);
        badgeTextView.setText(teaserFlag.getText());


        // The cast requires the badge's layout background to be a GradientDrawable. Any other
        // drawable throws ClassCastException. It is mutated first, so the colour stays on this
        // badge and not on every badge that shares the layout's background.
        GradientDrawable background = (GradientDrawable) findViewById(R.id.badge_text_view).getBackground().mutate();
        background.setColor(teaserFlag.getColor());

        // setBackground exists only from API 16, and older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById(R.id.badge_text_view).setBackground(background);
        } else {
            findViewById(R.id.badge_text_view).setBackgroundDrawable(background);
        }
        findViewById(R.id.headline_text_view).setVisibility(View.GONE);
        findViewById(R.id.badge_text_view).setVisibility(View.VISIBLE);
        return true;
    }

    public final void updateHeadline() {
        if (!StringUtils.isEmpty(teaser.getHeadline())) {
            TextView textview = findViewById(R.id.headline_text_view);
            textview.setText(teaser.getHeadline());
            findViewById(R.id.badge_text_view).setVisibility(View.GONE);
            findViewById(R.id.headline_text_view).setVisibility(View.VISIBLE);
        }
    }

    public final void updateSubtitle() {
        TextView textview = findViewById(R.id.subtitle_text_view);
        textview.setText(teaser.getSubtitle());
    }

    /**
     * The URL comes from HttpClientProvider, sized to imageWidth by imageHeight, so updateLayout
     * has to run first. Glide caches both the source data and the resized result on disk.
     */
    public final void loadImage() {
        View loading = findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        ImageView imageView = findViewById(R.id.image);

        try {
            String imageUrl = HttpClientProvider.buildImageUrl(context, teaser.getImageUrl(), imageWidth, imageHeight);
            Glide
                    .with(getContext())
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // The request object is not kept. Its result is delivered to
                            // imageCallback, which hides the spinner. MAX_STALE is passed as the
                            // cache access type for this fallback fetch.
                            new HttpRequest(getContext(), imageUrl, null,
                                    imageCallback, RequestMethod.GET, UrlCacheAccessType.MAX_STALE);
                            // Returning false lets Glide carry on with its own failure handling.
                            // The spinner stays visible until the fallback request answers.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the image on the ImageView itself.
                            loading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            // Any exception while building the URL or starting Glide hides the spinner, so it does
            // not spin forever, and is logged.
            loading.setVisibility(View.GONE);
            Logger2.error(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * The teaser is read when the click happens, so a later setTeaser changes the target. The
     * view's context must be a BaseActivity, otherwise the cast throws on click.
     */
    public final void bindClick() {
        ClickFilter.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(final View v) {
                NavigationHelper.openLink(teaser.getUrl(), teaser.getType(), teaser.getHeadline(), (BaseActivity) context);
            }
        });
    }

    /**
     * Fallback for a failed Glide load. Only a non-null response with a status below 400 is
     * decoded. The spinner is hidden whether decoding the bytes succeeds or fails, and when there
     * is no image to decode.
     */
    public HttpResponseCallback imageCallback = new HttpResponseCallback() {
        @Override
        public void onResponse(HttpResponse mResponse) {
            if (mResponse != null && mResponse.getStatusCode() < 400) {
                final byte[] data = mResponse.getData();
                ImageView imageView = findViewById(R.id.image);

                try {
                    // The fetched bytes are decoded by Glide into the same ImageView. No disk
                    // cache strategy is set for this load.
                    Glide.with(getContext())
                            .load(data)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    View loading = findViewById(R.id.loading);
                                    loading.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    View loading = findViewById(R.id.loading);
                                    loading.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(imageView);
                } catch (Exception e) {
                    View loading = findViewById(R.id.loading);
                    loading.setVisibility(View.GONE);
                    Logger2.error(TAG, e.getLocalizedMessage(), e);
                }
            } else {
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        }

        /** No answer counts as a failure too. */
        @Override
        public void onFailure(Exception e) {
            onResponse(null);
        }
    };
}
