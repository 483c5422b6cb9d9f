/*
 * Shows a hero video teaser: inflates one fixed layout, fills the title and view count, loads the
 * teaser image with Glide and starts VideoActivity on tap. init inflates and binds;
 * setHeroBrightcoveTeaser stores a new, unequal teaser and binds again into the same layout. The
 * Glide listener resizes the image to a 16:9 box of the full screen width only after a resource
 * arrives whose model contains the requested URL.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ch.dorvovex.bluewin.news.nativenews.entities.BrightcoveTeaser;
import ch.dorvovex.bluewin.shared.video.VideoActivity;
import ch.dorvovex.bluewin.widget.StyledTextView;
import ch.dorvovex.common.clickfilter.ClickFilter;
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

public class HeroBrightcoveTeaserView extends RelativeLayout {

    public static final String logTag = HeroBrightcoveTeaserView.class.getSimpleName();
    /**
     * May be null; bindViews then skips filling the views and only attaches the click listener.
     */
    public BrightcoveTeaser teaser;

    public HeroBrightcoveTeaserView(Context context) {
        super(context);
        init();
    }

    public HeroBrightcoveTeaserView(Context context, BrightcoveTeaser teaser) {
        super(context);
        this.teaser = teaser;
        init();
    }

    public HeroBrightcoveTeaserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeroBrightcoveTeaserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void bindViews() {
        if (teaser != null) {
            final StyledTextView heroTitle = findViewById(R.id.title);
            final StyledTextView viewCount = findViewById(R.id.viewCount);
            final ImageView heroImage = findViewById(R.id.imageView);

            heroTitle.setText(teaser.getTitle());
            viewCount.setText(teaser.getViewCount());

            final String imageUrl = teaser.getImageUrl();

            final LinearLayout container = findViewById(R.id.container);

            Glide.with(getContext())
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                // The model is the loaded URL; only a match triggers the resize,
                                // so a 1080-pixel-wide screen gives a height of 607 (1080 * 9 /
                                // 16).
                                if (model instanceof String && (!StringUtils.isEmpty((String) model) && ((String) model).contains(imageUrl))) {
                                    heroImage.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) * 9 / 16;
                                    heroImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    container.requestLayout();
                                    // false lets Glide set the drawable with the cross-fade; the
                                    // true below, for a non-matching model or a caught exception,
                                    // tells Glide the result is handled, so nothing is set.
                                    return false;
                                }
                            } catch (NullPointerException e) {
                                Logger2.logError(logTag, e.getLocalizedMessage(), e);
                            }
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // false lets Glide pass the failure on to the target as usual.
                            return false;
                        }
                    }).transition(DrawableTransitionOptions.withCrossFade()).into(heroImage);
        }

        // The listener is reattached on every bind, and the teaser is read at tap time; a tap
        // before any teaser is set opens nothing.
        ClickFilter.applyClickFilter(this, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (teaser == null) {
                    return;
                }
                // A non-empty playlist URL gets "/play" appended; an empty or null one is passed
                // on unchanged.
                String playlistUrl = teaser.getPlaylistUrl();
                if(!TextUtils.isEmpty(playlistUrl)) {
                    playlistUrl += "/play";
                }
                // The context is cast to Activity, so the view must be built with an Activity
                // context.
                VideoActivity.startVideoWithTerm((Activity) getContext(), "",  teaser.getVideoId(), playlistUrl);
            }
        });
    }

    /**
     * Called from every constructor, so the layout exists before any bind.
     */
    public final void init() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.style_hero_brightcove_item, this, true);
        bindViews();
    }

    public void setHeroBrightcoveTeaser(BrightcoveTeaser heroBrightcoveTeaser) {
        // Rebinds only for a non-null teaser not equal to the current one; the layout is not
        // inflated again.
        if(heroBrightcoveTeaser != null && (teaser == null || !heroBrightcoveTeaser.equals(teaser))) {
            teaser = heroBrightcoveTeaser;
            bindViews();
        }
    }
}
