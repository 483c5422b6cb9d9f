/*
 * Renders one news teaser as a row: it inflates its layout, sizes an image frame to 40% of the
 * screen width at a 16:9 ratio, and fills in a title and either a coloured badge or a plain label.
 * It also sets an optional type icon and loads the image through Glide. If Glide fails, it builds
 * a direct HTTP request whose callback decodes the bytes through Glide. Clicks are routed by
 * teaser type and by whether the teaser is native. All binding reads the shared teaser, imageWidth
 * and imageHeight fields, so the size must be computed in bindViews before loadImage builds the
 * image URL from it.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.activities.NewsTabActivity;
import ch.dorvovex.bluewin.navigation.NavigationManager;
import ch.dorvovex.bluewin.navigation.helper.NavigationHelper;
import ch.dorvovex.bluewin.navigation.model.NavigationItemData;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.activities.FullScreenGalleryActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.MagazineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.Teaser;
import ch.dorvovex.bluewin.news.nativenews.entities.TeaserFlag;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.httpclient.UrlCacheAccessType;
import ch.dorvovex.bluewin.shared.video.VideoActivity;
import ch.dorvovex.common.AppContextHolder;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.httpclient.HttpClientProvider;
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

public class TeaserView extends LinearLayout {

    /**
     * Log tag for Logger2, taken from the class's simple name.
     */
    public final String logTag = TeaserView.class.getSimpleName();

    /**
     * The context given to the constructor; it is used for screen width and image URLs, and
     * openTeaserLink casts it to BaseActivity.
     */
    public Context hostContext;

    /**
     * Current teaser data, read by every bind method without a null check, so bindViews only runs
     * once it is set (see init and setTeaser).
     */
    public Teaser teaser;

    /**
     * Image size in pixels requested from the server, set by bindViews
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * Static, so shared by every TeaserView; together they fix imageHeight = imageWidth * 9 / 16.
     */
    public static int aspectWidth = 16;
    public static int aspectHeight = 9;

    /**
     * Fallback request built when Glide fails to load; it is kept so setTeaser can cancel it
     * before binding another teaser.
     */
    public HttpRequest request;

    public TeaserView(Context context) {
        super(context);
        hostContext = context;
        init();
    }

    public TeaserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        init();
    }

    public TeaserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        init();
    }

    /**
     * The only constructor that sets teaser before init, so only here does init bind at once; the
     * others only inflate and wait for setTeaser.
     */
    public TeaserView(Context context, Teaser teaser) {
        super(context);
        hostContext = context;
        this.teaser = teaser;
        init();
    }

    public void setTeaser(Teaser teaser) {
        // A null teaser, or one equal to the current one, is ignored, so rebinding the same data
        // does not reload the image.
        if (teaser != null && (this.teaser == null || !this.teaser.equals(teaser))) {
            if (this.request != null) {
                // Cancels a pending fallback request so its late response is not decoded into this
                // view, which now shows another teaser.
                this.request.cancel();
                this.request = null;
            }
            ImageView imageView = ((ImageView) findViewById(R.id.ivImage));
            // Clears the previous picture so a reused row shows no stale image while the new one
            // loads.
            imageView.setImageBitmap(null);
            
            this.teaser = teaser;
            bindViews();
        }
    }

    public final void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children are added directly to this LinearLayout
        // and findViewById on this view finds them.
        li.inflate(R.layout.item_teaser_view, this, true);
        if (teaser != null) {
            bindViews();
        }
    }

    public final void bindViews() {
        // The frame stays hidden while it is sized; bindImageArea later makes it VISIBLE or GONE.
        findViewById(R.id.fAspectPad).setVisibility(INVISIBLE);
        // Example: on a 1080 px wide screen, imageWidth = 432 and imageHeight = 9 * 432 / 16 = 243
        // (integer division).
        imageWidth = (int) (0.4f * ScreenUtils.getScreenWidth(hostContext));
        imageHeight = aspectHeight * imageWidth / aspectWidth;
        findViewById(R.id.fAspectPad).getLayoutParams().height = imageHeight;
        findViewById(R.id.fAspectPad).getLayoutParams().width = imageWidth;
        findViewById(R.id.ivImage).getLayoutParams().height = imageHeight;
        findViewById(R.id.ivImage).getLayoutParams().width = imageWidth;

        bindTitle();
        // A badge takes precedence; the label is bound only when bindBadge reports that no badge
        // was shown.
        if (!bindBadge()) {
            bindLabel();
        }
        // Runs after the size is set, because loadImage builds the requested image URL from
        // imageWidth and imageHeight.
        bindImageArea();

        bindClickListener();
    }

    public void bindTitle() {
        ((TextView) findViewById(R.id.tvTeaserTitle)).setText(teaser.getTitle());
    }

    
    /** Returns true if a badge was bound */
    public boolean bindBadge() {
        // Only MagazineTeaser carries a flag; any other teaser returns false and gets the plain
        // label.
        if (teaser instanceof MagazineTeaser) {
            TeaserFlag badge = ((MagazineTeaser) teaser).getFlag();
            // A colourless badge with the same text as the label is hidden here, but false is
            // returned, so bindLabel runs next and shows that text as a plain label if it is
            // non-empty.
            if (badge != null && badge.getColor() == 0 && TextUtils.equals(badge.getText(), teaser.getLabel())) {
                //Badge matches label just show label
                findViewById(R.id.tvTeaserFlag).setVisibility(GONE);
            }else if (badge != null && !StringUtils.isEmpty(badge.getText()) && !StringUtils.isEmpty(badge.getColorCode()) && badge.getColor() != 0) {
                ((TextView) findViewById(R.id.tvTeaserFlag)).setText(badge.getText());
                // The label's colour is replaced by the badge's white text.
                ((TextView) findViewById(R.id.tvTeaserFlag)).setTextColor(Color.WHITE);

                ((TextView) findViewById(R.id.tvTeaserFlag)).setBackground(getResources().getDrawable(R.drawable.teaser_flag_background).mutate());
                // The background just set from the resource is cast to a GradientDrawable, so that
                // resource must stay a gradient shape for setColor() to tint it. It is mutated
                // first, so the tint stays on this badge and not on every badge of the resource.
                GradientDrawable drawable = (GradientDrawable) findViewById(R.id.tvTeaserFlag).getBackground();
                drawable.setColor(badge.getColor());
                if (Build.VERSION.SDK_INT >= 16) {
                    findViewById(R.id.tvTeaserFlag).setBackground(drawable);
                } else {
                    findViewById(R.id.tvTeaserFlag).setBackgroundDrawable(drawable);
                }
                findViewById(R.id.tvTeaserFlag).setVisibility(VISIBLE);
                return true;

            }
        }
        // Also reached when the badge is null, or lacks text, a colour code or a non-zero colour.
        return false;
    }

    /**
     * Writes into the same view as the badge, without a badge's background. An empty label hides
     * it.
     */
    public void bindLabel() {
        // The null background removes a tinted badge background left on this view by an earlier
        // teaser.
        if (!StringUtils.isEmpty(teaser.getLabel())) {
            ((TextView) findViewById(R.id.tvTeaserFlag)).setText(teaser.getLabel());
            ((TextView) findViewById(R.id.tvTeaserFlag)).setTextColor(getResources().getColor(R.color.light_blue));
            findViewById(R.id.tvTeaserFlag).setBackground(null);
            findViewById(R.id.tvTeaserFlag).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.tvTeaserFlag).setVisibility(GONE);
        }
    }


    public void bindImageArea() {

        // With no image URL the whole image frame collapses to GONE, and no icon or load is
        // started.
        if (!StringUtils.isEmpty(teaser.getImageUrl())) {
            findViewById(R.id.fAspectPad).setVisibility(VISIBLE);
            bindTypeIcon();

            //Download and set image
            loadImage();

        } else {
            findViewById(R.id.fAspectPad).setVisibility(GONE);
        }
    }
       
    public final void loadImage() {
        // The progress indicator is hidden again in the Glide callbacks or in imageCallback.
        findViewById(R.id.pbImage).setVisibility(VISIBLE);
        try {
            // The server image path plus the computed size, for example 432 x 243, gives the URL
            // Glide loads.
            final String imageUrl = HttpClientProvider.buildImageUrl(hostContext, teaser.getImageUrl(), imageWidth, imageHeight);

            ImageView ivImage = findViewById(R.id.ivImage);
            Glide.with(getContext()).load(imageUrl).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    findViewById(R.id.pbImage).setVisibility(GONE);

                    try {
                        // The frame is shown again only if the loaded URL contains the URL for the
                        // teaser bound now; both paths return false, so Glide still puts the
                        // drawable into ivImage.
                        if (model instanceof String
                                && ((String) model).contains(HttpClientProvider.buildImageUrl(
                                        hostContext
                                        , teaser.getImageUrl()
                                        , imageWidth
                                        , imageHeight))) {
                            findViewById(R.id.fAspectPad).setVisibility(VISIBLE);
                            return false;
                        }
                    } catch (NullPointerException e) {
                        Logger2.error(logTag, e.getLocalizedMessage(), e);
                    }
                    return false;
                }

                // Builds a GET request without cache and with imageCallback as its callback, and
                // stores it in request so setTeaser can cancel it; returning false leaves Glide's
                // own failure handling in place.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Glide rejected the download / url, fetch it directly
                    request = new HttpRequest(
                            getContext(),
                            imageUrl,
                            null,
                            imageCallback,
                            RequestMethod.GET,
                            UrlCacheAccessType.NO_CACHE
                    );
                    return false;
                }

            }).transition(DrawableTransitionOptions.withCrossFade()).into(ivImage);
        } catch (Exception e) {
            // Exceptions from building the URL or starting Glide are logged, not rethrown.
            Logger2.error(logTag, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Handles the result of the fallback request: a network error or a status of 400 or more hides
     * both the progress indicator and the image frame.
     */
    public HttpResponseCallback imageCallback = new HttpResponseCallback() {


        @Override
        public void onError(Exception e) {
            if (hostContext != null) {
                    // Image not available
                    findViewById(R.id.pbImage).setVisibility(GONE);
                    findViewById(R.id.fAspectPad).setVisibility(GONE);
            }
        }

        @Override
        public void onResponse(final HttpResponse response) {

            if (response != null && response.getStatusCode() < 400) {
                // Image available
                final byte[] data = response.getData();
                // The response URL is kept so the success listener can tell whether the response
                // still belongs to the bound teaser.
                final String key = response.getUrl();

                final Context context = getContext();
                ImageView ivImage = findViewById(R.id.ivImage);
                // getContext() is cast to Activity; if that activity is finishing, nothing is
                // loaded and the frame is hidden.
                if (context != null && !((Activity)context).isFinishing()) {
                    try {
                        // Glide decodes the downloaded bytes from memory instead of fetching the
                        // URL again.
                        Glide.with(context).load(data).listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (context != null) {
                                    findViewById(R.id.pbImage).setVisibility(GONE);

                                    try {
                                        String okKey = HttpClientProvider.buildImageUrl(
                                                context
                                                , teaser.getImageUrl()
                                                , imageWidth
                                                , imageHeight);
                                        // On a match, false lets Glide display the drawable;
                                        // otherwise the listener returns true, so Glide does not
                                        // set it into ivImage and a response for an earlier teaser
                                        // is not shown.
                                        if (okKey != null && key != null && key.contains(okKey)) {
                                            findViewById(R.id.fAspectPad).setVisibility(VISIBLE);
                                            return false;
                                        }
                                    } catch (NullPointerException e) {
                                        Logger2.error(logTag, e.getLocalizedMessage(), e);
                                    }
                                    return true;
                                }
                                return true;
                            }

                            // A decoding failure hides both the indicator and the frame, as when
                            // the download itself fails.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Glide rejected the download / url
                                findViewById(R.id.pbImage).setVisibility(GONE);
                                findViewById(R.id.fAspectPad).setVisibility(GONE);
                                return false;
                            }

                        }).transition(DrawableTransitionOptions.withCrossFade()).into(ivImage);
                    } catch (Exception e) {
                        if (context != null) {
                            findViewById(R.id.fAspectPad).setVisibility(GONE);
                        }
                        // At least do not crash here
                        Logger2.error(logTag, e.getLocalizedMessage(), e);
                    }
                } else {
                    // No context or the activity is finishing
                    findViewById(R.id.fAspectPad).setVisibility(GONE);
                }

            } else {

                // Image not available
                findViewById(R.id.pbImage).setVisibility(GONE);
                findViewById(R.id.fAspectPad).setVisibility(GONE);
            }
        }

    };

    /**
     * A video gets a play icon and a gallery a camera icon; every other type gets no icon.
     */
    public final void bindTypeIcon() {
        try {
            // A video gets a play icon, a gallery a camera icon, and everything else, a null type
            // too, no icon.
            if (teaser.getType() == null) {
                // Handled before the switch, since switching on a null enum throws; the catch
                // would then only log and leave an earlier teaser's icon visible.
                findViewById(R.id.ivTeaserIcon).setVisibility(GONE);
                return;
            }
            switch (teaser.getType()) {
                case VIDEO:
                    ((ImageView) findViewById(R.id.ivTeaserIcon)).setImageResource(R.drawable.ic_059_play_selector);
                    findViewById(R.id.ivTeaserIcon).setVisibility(VISIBLE);
                    break;
                case GALLERY:
                    ((ImageView) findViewById(R.id.ivTeaserIcon)).setImageResource(R.drawable.ic_155_photo_camera_selector);
                    findViewById(R.id.ivTeaserIcon).setVisibility(VISIBLE);
                    break;
                case ARTICLE:
                    findViewById(R.id.ivTeaserIcon).setVisibility(GONE);
                    break;
                default:
                    findViewById(R.id.ivTeaserIcon).setVisibility(GONE);
            }

        } catch (Exception e) {
            Logger2.error(logTag, e.getLocalizedMessage(), e);
        }
    }

    public final void bindClickListener() {
        // The whole row is the click target.
        ClickFilter.setOnClickListener(this, new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A teaser without a type goes straight to openTeaserLink.
                if (teaser.getType() != null) {
                    // Native teasers open videos and galleries in their own activities; non-native
                    // ones send everything except external and index links to openTeaserLink.
                    if (teaser.isNative()) {
                        // Handle clicks directly here
                        switch (teaser.getType()) {
                            case VIDEO:
                                // The player receives the teaser title, the teaser URL and the app
                                // base URL followed by "/homepage/play".
                                String baseUrl = HttpClientProvider.getBaseUrl(AppContextHolder.instance.getApplicationContext()) + "/homepage/play";
                                VideoActivity.startVideoWithTerm((Activity) getContext(), teaser.getTitle(), teaser.getUrl(), baseUrl);
                                break;
                            case GALLERY:
                                // The teaser URL is passed as the gallery id, opening at position
                                // 0.
                                FullScreenGalleryActivity.startWithId(getContext(), teaser.getUrl(), 0);
                                break;
                            case ARTICLE:
                                openTeaserLink();
                                break;
                            case EXTERNAL_LINK:
                                NavigationHelper.openExternalLink(teaser.getUrl(), (BaseActivity) getContext());
                                break;
                            case INDEX:
                                openIndexTab();
                                break;
                            default:
                                openTeaserLink();
                        }

                    } else {
                        // Only external links and index links are handled directly
                        switch (teaser.getType()) {
                            case EXTERNAL_LINK:
                                NavigationHelper.openExternalLink(teaser.getUrl(), (BaseActivity) getContext());
                                break;
                            case INDEX:
                                openIndexTab();
                                break;
                            default:
                                openTeaserLink();
                        }
                    }
                } else {
                    openTeaserLink(); //Plain or unknown type
                }
            }
        });
    }

    /**
     * Common fallback for clicks; it passes URL, type and label to NavigationHelper, with
     * hostContext cast to BaseActivity.
     */
    public final void openTeaserLink() {
        NavigationHelper.openLink(teaser.getUrl(), teaser.getType(), teaser.getLabel(), (BaseActivity) hostContext);
    }
    /**
     * Opens the resolved teaser URL as a view-pager fragment in the hosting BaseActivity.
     */
    public final void openViewPager() {
        ((BaseActivity) getContext()).openFragment(HttpClientProvider.resolveUrl(teaser.getUrl()), FragmentType.FT_VIEWPAGER);
    }
    /**
     * Inside a NewsTabActivity, an index link matching a navigation item navigates to that item;
     * with no match, or in any other activity, it falls back to the view pager.
     */
    public final void openIndexTab() {
        String url = HttpClientProvider.resolveUrl(teaser.getUrl());
        Activity activity = (Activity) getContext();
        if (activity instanceof NewsTabActivity) {
            NewsTabActivity newsTabActivity = (NewsTabActivity) activity;
            NavigationManager navMgr = newsTabActivity.getNavigationManager();
            NavigationItemData teaserItem = navMgr.findItemByLink(url);
            if (teaserItem != null) {
                navMgr.navigate(teaserItem, (BaseActivity)getContext());
            } else {
                openViewPager();
            }
        } else {
            openViewPager();
        }

    }


}
