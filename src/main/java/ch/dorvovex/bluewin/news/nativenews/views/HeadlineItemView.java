/*
 * Shows one headline teaser in a ticker list: picks one of three layouts from the teaser's type,
 * inflates it into this RelativeLayout and binds the date, title, image, video overlay and a click
 * that opens the teaser's link. initView computes both image sizes from the screen width,
 * inflates, records the layout and then calls bindViews. setHeadlineTeaser either rebinds into the
 * current layout or, when the new type needs another layout, clears the children and inflates
 * again. Image loading hands off to ImageLoadListener, which keeps this view for its context and
 * log tag.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.navigation.helper.NavigationHelper;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineTeaser;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.fsck.k9.R;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

public class HeadlineItemView extends RelativeLayout {

	public Size highlightImageSize;
	public Size normalImageSize;
	/**
	 * Set by initView and read later by the click handler, formatElapsedTime and the image
	 * listeners; the click handler casts it to BaseActivity.
	 */
	public Context context;
	public String logTag = HeadlineItemView.class.getSimpleName();
	public HeadlineTeaser headline;
	/** The layout inflated now, which a teaser of another layout replaces. */
	public int inflatedLayout;

	public HeadlineItemView(Context context) {
		super(context);
		initView(context);
	}

	public HeadlineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeadlineItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeadlineItemView(Context context, HeadlineTeaser headline) {
		super(context);
		this.headline = headline;
		initView(context);
	}

	/**
	 * Maps the teaser type to a layout resource, treating a null headline as TYPE_DEFAULT; the
	 * result is compared with inflatedLayout to decide whether a new teaser needs a fresh inflate.
	 */
	private int getLayoutRes() {
		switch (headline == null ? HeadlineTeaser.TYPE_DEFAULT : headline.getType()) {
		case 2:
			return R.layout.headline_ticker_item_normal;
		case 3:
			return R.layout.headline_ticker_item_highlight;
		}
		// type 1, any other type and no headline yet use the layout without image
		return 2131558612;
	}

	private void setupHighlightImageHeight(Context context) {
		int width = getContentWidth(context);
		// The division runs first, so the height is rounded down to a multiple of 9: a width of
		// 1000 gives 62 * 9 = 558 rather than 562.
		int height = (width / 16) * 9;
		this.highlightImageSize = new Size(width, height);
	}

	private void setupNormalImageHeight(Context context) {
		// Half the content width, so a normal image is half as wide as a highlight image; a
		// content width of 1000 gives 500 by 279 (31 * 9).
		int width = getContentWidth(context) / 2;
		int height = (width / 16) * 9;
		this.normalImageSize = new Size(width, height);
	}

	public void setHeadlineTeaser(HeadlineTeaser headlineTeaser) {
		// A null teaser is ignored, and an equal one (by equals) does not rebind. A teaser of
		// another layout has its layout inflated in place of the current one.
		if (headlineTeaser != null && (headline == null || !headlineTeaser.equals(headline))) {
			headline = headlineTeaser;
			// initView attaches to this view, so without removeAllViews the new layout would be
			// added next to the old children.
			if (getLayoutRes() != inflatedLayout) {
				removeAllViews();
				initView(context);
			} else {
				bindViews();
			}
		}
	}

	public final int getContentWidth(Context context) {
		Resources resources = context.getResources();
		// Screen width less both ticker margins, in pixels; both image sizes derive from it.
		return ScreenUtils.getScreenWidth(context)
				- resources.getDimensionPixelSize(R.dimen.headline_ticker_content_margin)
				- resources.getDimensionPixelSize(R.dimen.headline_ticker_side_margin);
	}

	public final void initView(Context context) {
		this.context = context;
		setupNormalImageHeight(context);
		setupHighlightImageHeight(context);
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Recorded before inflating so setHeadlineTeaser can tell whether the next teaser fits the
		// same layout.
		inflatedLayout = getLayoutRes();
		inflater.inflate(inflatedLayout, this, true);
		bindViews();
	}

	public final void bindViews() {

		if (headline != null) {
			final int layoutRes = getLayoutRes();
			// Only the normal and highlight layouts hold an image, and it is loaded only when the
			// teaser has a non-empty image path.
			final boolean isHighlightOrNormalItem = layoutRes == R.layout.headline_ticker_item_highlight
					|| layoutRes == R.layout.headline_ticker_item_normal;
			final boolean hasImageSet = !StringUtils.isEmpty(headline.getImagePath());
			final boolean shouldShowImage = isHighlightOrNormalItem && hasImageSet;

			if (shouldShowImage) {
				final ImageView headlineImage = findViewById(R.id.headline_image);
				if (layoutRes == R.layout.headline_ticker_item_highlight) {
					// The layout params are sized before the load starts, so the image box has its
					// final size while Glide fetches.
					headlineImage.getLayoutParams().height = highlightImageSize.getHeight();
					headlineImage.getLayoutParams().width = highlightImageSize.getWidth();
				} else {
					headlineImage.getLayoutParams().height = normalImageSize.getHeight();
					headlineImage.getLayoutParams().width = normalImageSize.getWidth();
				}
				final String imageUrl = HttpClientProvider.buildImageUrl(headline.getImagePath());
				loadImage(headlineImage, imageUrl);
			}

			final TextView timeAgo = findViewById(R.id.headline_date);
			final TextView headlineText = findViewById(R.id.headline_text);

			timeAgo.setText(formatElapsedTime(headline));
			headlineText.setText(headline.getTitle());

			// The listener is replaced on every bind and reads headline at tap time, so the latest
			// teaser is opened.
			ClickFilter.applyClickFilter(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					NavigationHelper.openLink(headline.getLink(), null, headline.getTitle(), (BaseActivity) context);
				}

			});

			if(!headline.isVideo()) {
				findViewById(R.id.video_overlay).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.video_overlay).setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Returns the teaser's date unless getTimeAgo gives an array; then the first non-zero of its
	 * first three entries is shown with the matching shortcut from tcti_elapsed_time_shortcuts, so
	 * {0, 5, 12} gives "5 " plus shortcut 1. All three zero gives "0 " plus shortcut 2. Both
	 * arrays need at least three entries.
	 */
	public String formatElapsedTime(HeadlineTeaser headlineTeaser) {
		String date = headlineTeaser.getDate();

		int[] timeAgo = headlineTeaser.getTimeAgo();

		if (timeAgo != null) {
			boolean shortFormatFound = false;
			for (int i = 0; i < 3; i++) {
				if (timeAgo[i] != 0) {
					date = timeAgo[i] + " "
							+ context.getResources().getStringArray(R.array.tcti_elapsed_time_shortcuts)[i];
					shortFormatFound = true;
					break;
				}
			}

			if (!shortFormatFound) {
				date = "0" + " "
						+ context.getResources().getStringArray(R.array.tcti_elapsed_time_shortcuts)[2];
			}
		}
		return date;
	}

	public final void loadImage(final ImageView headlineImage, String imageUrl) {
		try {
			// Exceptions thrown while starting the request are logged; load failures go instead to
			// ImageLoadListener, which fetches the same URL with its own HttpRequest.
			Glide.with(context)
					.load(imageUrl)
					.listener(new ImageLoadListener(this, imageUrl, headlineImage))
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(headlineImage);
		} catch (Exception e) {
			Logger2.logError(logTag, e.getLocalizedMessage(), e);
		}
	}
}
