package ch.dorvovex.bluewin.news.nativenews.views.article;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ch.dorvovex.bluewin.news.nativenews.activities.FullScreenGalleryActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents.ArticleImageGallery;
import ch.dorvovex.bluewin.news.nativenews.helper.ImageGalleryPositionChangeReceiver;
import ch.dorvovex.common.AppConfig;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.tracking.netmetrix.NetmetrixManager;
import ch.dorvovex.common.utils.ScreenUtils;

import com.fsck.k9.R;
import com.yc.utils.common.StringUtils;

import java.util.Random;

public class ArticleImageGalleryView extends RelativeLayout {

    private static final boolean LOG_ENABLED = AppConfig.enabled;

    /**
     * Shared model: its position opens the pager, is written back on every selection and tap, and
     * the whole object is handed to the full-screen activity.
     */
    public ArticleImageGallery gallery;

    public ViewPager viewPager;

    /**
     * Selects the layout and behaviour inside initView, so it must be set before initView runs;
     * changing it later does not touch the inflated views.
     */
    public boolean fullScreen;

    public ImageView closeButton;

    /**
     * In inline mode the counter and title stay hidden unless the gallery was expanded when
     * initView ran.
     */
    public TextView pageCounter;
    public TextView descriptionView;
    public TextView creditView;
    /**
     * Left null in full-screen mode, where only the counter, description and credit views are
     * looked up.
     */
    public TextView titleView;

    /**
     * Set only while an inline view is attached; full-screen views send position broadcasts but
     * never register for them.
     */
    public ImageGalleryPositionChangeReceiver positionReceiver;

    public ArticleImageGalleryView(Context context) {
        super(context);

        initView();
    }

    public ArticleImageGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads galleryFullScreen before initView so the XML attribute can pick the full-screen
        // layout; the default false gives the inline one, and the TypedArray is recycled in
        // finally even when reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ch.dorvovex.bluewin.R.styleable.ImageGalery, 0, 0);
        try {
            fullScreen = a.getBoolean(ch.dorvovex.bluewin.R.styleable.ImageGalery_galleryFullScreen, false);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            a.recycle();
        }

        initView();
    }

    public ArticleImageGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Same attribute read as the two-argument constructor; the style arguments are 0, so only
        // values in attrs count.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ch.dorvovex.bluewin.R.styleable.ImageGalery, 0, 0);
        try {
            fullScreen = a.getBoolean(ch.dorvovex.bluewin.R.styleable.ImageGalery_galleryFullScreen, false);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            a.recycle();
        }

        initView();
    }

    public ArticleImageGalleryView(Context context, ArticleImageGallery gallery) {
        super(context);

        this.gallery = gallery;
        initView();
    }

    public ArticleImageGalleryView(Context context, ArticleImageGallery gallery, boolean fullScreen) {
        super(context);

        this.gallery = gallery;
        // Both fields are set before initView, which inflates by fullScreen and reads gallery for
        // the title, content and id.
        this.fullScreen = fullScreen;

        initView();
    }

    public ImageView getIvClose() {
        return closeButton;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only inline galleries register, so a broadcast moves the inline copy and not the
        // full-screen view that sent it.
        if (!fullScreen) {
            positionReceiver = ImageGalleryPositionChangeReceiver.register(new ImageGalleryPositionChangeReceiver.PositionChangeListener() {
                @Override
                public void onPositionChanged(int position, int galleryId) {
                    // Broadcasts carry a gallery id, so only the gallery that matches follows the
                    // full-screen swipe; a view without a gallery yet follows none.
                    if (gallery != null && galleryId == gallery.getId()) {
                        NetmetrixManager.trackImageGallery();
                        goToPage(position);
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Null when the view is full screen, since only inline views register in
        // onAttachedToWindow.
        if (positionReceiver != null) {
            positionReceiver.unregister();
        }
        super.onDetachedFromWindow();
    }

    public void setArticleImageGallery(ArticleImageGallery gallery) {
        // Null is accepted once a gallery is set; updateContent then does nothing and the old
        // pages stay, and neither the title setup nor the random id from initView is reapplied
        // here.
        if (this.gallery == null || !this.gallery.equals(gallery)) {
            this.gallery = gallery;
            updateContent();
        }
    }

    public final void initView() {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (fullScreen) {
            vi.inflate(R.layout.article_image_gallery_view_full_screen, this, true);
        } else {
            vi.inflate(R.layout.article_image_gallery_view, this, true);
        }

        closeButton = findViewById(R.id.ivClose);

        viewPager = findViewById(R.id.view_pager);
        if (!fullScreen) {
            viewPager.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The pager height is 9/16 of the screen width: on a 1080-pixel-wide screen, 1080 * 9
            // / 16 = 607 pixels, with integer division dropping the half.
            viewPager.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) * 9 / 16;

            titleView = findViewById(R.id.tv_title);
            pageCounter = findViewById(R.id.pageCounter);

            // The inline branch reads gallery here; without one yet, title and counter stay hidden
            // as for a collapsed gallery.
            if (gallery != null && gallery.isExpanded()) {
                // An expanded gallery shows its title and moves the pager down by
                // article_gallery_pager_margin_top; a collapsed one resets the top margin to zero.
                titleView.setText(gallery.getTitle());
                ((MarginLayoutParams) viewPager.getLayoutParams()).setMargins(0, getResources().getDimensionPixelSize(R.dimen.article_gallery_pager_margin_top), 0, 0);
            } else {
                titleView.setVisibility(GONE);
                pageCounter.setVisibility(GONE);
                ((MarginLayoutParams) viewPager.getLayoutParams()).setMargins(0, 0, 0, 0);
            }

            descriptionView = findViewById(R.id.tv_description);
            // Made visible here, but updateContent hides it again when the current image has no
            // caption.
            descriptionView.setVisibility(VISIBLE);

            creditView = findViewById(R.id.tv_copyright);
            creditView.setVisibility(VISIBLE);

            // The two tap zones step one page back or forward; ViewPager clamps the index, so
            // tapping left on page 0 stays on page 0.
            findViewById(R.id.clickLeft).setVisibility(VISIBLE);
            findViewById(R.id.clickRight).setVisibility(VISIBLE);

            ClickFilter.setClickListener(findViewById(R.id.clickLeft), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(
                            viewPager.getCurrentItem() - 1, true);
                }
            });

            ClickFilter.setClickListener(findViewById(R.id.clickRight), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(
                            viewPager.getCurrentItem() + 1, true);
                }
            });
        } else {
            // The full-screen layout uses its own view ids for the counter, description and
            // credit.
            pageCounter = findViewById(R.id.pageCounter_full);
            descriptionView = findViewById(R.id.tv_description_full);
            creditView = findViewById(R.id.tv_copyright_full);
        }

        // Runs before the id is assigned, which is safe because updateContent does not read the
        // id.
        updateContent();

        // A gallery with id -1 gets a random non-negative id so broadcasts can tell galleries
        // apart; later calls see a set id and keep it.
        if (gallery != null && gallery.getId() == -1) {
            Random rand = new Random();
            gallery.setId(Math.abs(rand.nextInt()));
        }
    }

    public final void updateContent() {
        // Does nothing when the gallery or its image list is missing or empty, so any earlier
        // adapter stays on the pager.
        if (gallery != null && gallery.getImages() != null && !gallery.getImages().isEmpty()) {

            GalleryPagerAdapter adapter = new GalleryPagerAdapter();
            viewPager.setAdapter(adapter);
            // The saved position is restored before the listener is attached, so this jump fires
            // neither tracking nor a broadcast from onPageSelected.
            viewPager.setCurrentItem(gallery.getPosition());
            viewPager.setOnPageChangeListener(adapter);

            // The counter is 1-based: position 2 in a list of 5 images shows "3/5".
            pageCounter.setText((gallery.getPosition() + 1) + "/" + gallery.getImages().size());

            int position = gallery.getPosition();

            // Requires gallery.getPosition() to be a valid index into the image list.
            String description = gallery.getImages().get(position).getCaption();
            if (!StringUtils.isEmpty(description)) {
                descriptionView.setText(description);
                descriptionView.setVisibility(VISIBLE);
            } else {
                descriptionView.setVisibility(GONE);
            }

            if (!StringUtils.isEmpty(gallery.getImages().get(position).getCopyright())) {
                creditView.setText(gallery.getImages().get(position).getCopyright());
                creditView.setVisibility(VISIBLE);
            } else {
                creditView.setVisibility(GONE);
            }
        }
    }

    public final void fadeOverlay() {
        // Captures the visibility before animating: a visible overlay fades from 1 to 0 over 300
        // ms and then becomes INVISIBLE, and a hidden one fades in and becomes VISIBLE.
        final boolean wasVisible = findViewById(R.id.bottom).getVisibility() == View.VISIBLE;

        AlphaAnimation animation;

        if (wasVisible) {
            animation = new AlphaAnimation(1, 0);
        } else {
            animation = new AlphaAnimation(0, 1);
        }
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The visibility is set after the animation ends because an AlphaAnimation does
                // not change the view's real visibility.
                if (wasVisible) {
                    findViewById(R.id.bottom).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        View view = findViewById(R.id.bottom);
        view.clearAnimation();
        view.setAnimation(animation);

        view.animate();
    }

    public void goToPage(int position) {
        try {
            // Skips the call when the pager already shows that page; any exception from the pager
            // is printed and swallowed.
            if (position != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class reading the enclosing view's gallery, mode and text views; each page is a new
     * ArticleImageView built by the image's createView.
     */
    public class GalleryPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public int getCount() {
            // The list is not null here because the adapter is only created after updateContent
            // has checked it.
            return gallery.getImages().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            String copyright = gallery.getCopyright();
            if (copyright != null && !copyright.equals("")) NetmetrixManager.trackPage(copyright);

            // Writing the position back lets updateContent restore it and the full-screen activity
            // open on it.
            gallery.setPosition(position);

            // The inline mode does not refresh the caption on a swipe, so it keeps the caption set
            // by the last updateContent.
            if (fullScreen) {

                String description = gallery.getImages().get(position).getCaption();
                if (!StringUtils.isEmpty(description)) {
                    descriptionView.setText(description);
                    descriptionView.setVisibility(VISIBLE);
                } else {
                    descriptionView.setVisibility(GONE);
                }
            }

            if (!StringUtils.isEmpty(gallery.getImages().get(position).getCopyright())) {
                creditView.setText(gallery.getImages().get(position).getCopyright());
                creditView.setVisibility(VISIBLE);
            } else if (fullScreen) {
                creditView.setVisibility(GONE);
            } else {
                creditView.setText("");
            }


            pageCounter.setText((position + 1) + "/" + gallery.getImages().size());

            if (fullScreen) {
                // Only the full-screen pager broadcasts, tagged with the gallery id that inline
                // listeners compare.
                ImageGalleryPositionChangeReceiver.sendPositionChange(ArticleImageGalleryView.this.getContext(), position, gallery.getId());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast requires createView to return an ArticleImageView for every image.
            ArticleImageView view = (ArticleImageView) gallery.getImages().get(position)
                    .createView(getContext(), fullScreen);
            view.setOnGallery(true);

            // The page must be added to the container here; destroyItem removes the same view.
            container.addView(view);

            if (!fullScreen) {
                ClickFilter.setClickListener(view, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures this page's index and stores it before starting the activity,
                        // so the full-screen view opens on the tapped image.
                        gallery.setPosition(position);
                        FullScreenGalleryActivity.startWithGallery(getContext(), gallery, position);
                    }
                });
            } else {
                ClickFilter.setClickListener(view, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In full screen a tap only toggles the overlay.
                        fadeOverlay();
                    }
                });
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
