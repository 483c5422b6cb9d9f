/*
 * Shows one story as a large image with a date, a title and a button. Tapping the button or the
 * container opens the story's link. init inflates the layout, sets the image height and binds the
 * story if the constructor was given one. setStoryTeaser rebinds later. The Glide listener decides
 * whether a finished image is put on the view, so that only an image for the current story
 * appears.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.R;
import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.navigation.helper.NavigationHelper;
import ch.dorvovex.bluewin.news.nativenews.entities.Story;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yc.utils.common.StringUtils;
import com.yc.utils.common.Logger2;

public class StoryTeaserView extends RelativeLayout {

    public Context context;
    public static String TAG = StoryTeaserView.class.getSimpleName();

    public Story story;

    public StoryTeaserView(final Context ctx) {
        super(ctx);
        context = ctx;
        init();
    }

    public StoryTeaserView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        init();
    }

    public StoryTeaserView(final Context ctx, final AttributeSet attrs, final int defStyle) {
        super(ctx, attrs, defStyle);
        context = ctx;
        init();
    }

    /**
     * The story is stored before init, so init binds it at once. The other constructors leave it
     * null and bindStory does nothing.
     */
    public StoryTeaserView(final Context ctx, final Story story) {
        super(ctx);
        this.story = story;
        context = ctx;
        init();
    }

    /**
     * A null story is ignored, and an equal story does not rebind.
     */
    public void setStoryTeaser(final Story newStory) {
        if (newStory != null && (this.story == null || !newStory.equals(this.story))) {
            this.story = newStory;
            bindStory();
        }
    }

    public final void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.story_teaser_item, this, true);

        adjustImageHeight();
        bindStory();
    }

    /**
     * The image height is the larger of 257 dp and 16:9 of the screen width. For example, at a
     * density of 2.625, 257 dp is 674 px (truncated), and a 1080 px screen gives 607 px, so 674 px
     * is used.
     */
    public final void adjustImageHeight() {
        ImageView imageView = findViewById(R.id.story_teaser_image);

        final float minHeightDp = 257;
        final int minHeightPx = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                minHeightDp, getContext().getResources().getDisplayMetrics())).intValue();

        final int screenWidth = ScreenUtils.getScreenWidth(context);
        final int deviceHeight = screenWidth * 9 / 16; // 16:9 height for the screen width
        imageView.getLayoutParams().height = Math.max(minHeightPx, deviceHeight);
        imageView.requestLayout();
    }

    public final void bindStory() {
        if (story != null) {
            /*Load texts*/
            ((TextView) findViewById(R.id.date)).setText(story.getDate());
            ((TextView) findViewById(butterknife.R.id.title)).setText(story.getTitle());

            /*Button resources*/
            Button button = findViewById(R.id.story_teaser_button);
            // Removing the transformation method drops the button's default all-caps
            // transformation, so its text shows as written.
            button.setTransformationMethod(null);

            /*Load image*/
            final ImageView imageView = findViewById(R.id.story_teaser_image);
            final LinearLayout container = findViewById(com.google.android.material.R.id.container);

            // The load shows a cross-fade when the image is set.
            Glide.with(context)
                    .load(story.getImageUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                if (model instanceof String) {
                                    String url = (String) model;
                                    return StringUtils.isEmpty(url) ||
                                            !url.contains(story.getImageUrl());
                                }
                            } catch (NullPointerException e) {
                                Logger2.error(TAG, e.getLocalizedMessage(), e);
                            }
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide.
                            return false;
                        }
                    })
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);

            /*Bind click to these resources*/
            ClickFilter.setOnClickListener(button, new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    NavigationHelper.openLink(story.getUrl(), null, story.getTitle(), (BaseActivity) context);
                }
            });

            ClickFilter.setOnClickListener(container, new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    NavigationHelper.openLink(story.getUrl(), null, story.getTitle(), (BaseActivity) context);
                }
            });


        }
    }
}
