/*
 * Shows a horizontal stripe of video clips with an optional title and a link to more videos.
 * refresh hides the whole view when there are no clips. Otherwise it binds the link, the title and
 * the first six clips, reusing child VideoClipViews already in the container. onLoadMore, from
 * LoadMoreListener, appends the remaining clips once the reported last visible item reaches index
 * 3. stripe, clipContainer and scrollView are shared by these methods, so init looks up both views
 * before its first refresh.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.entities.VideoClip;
import ch.dorvovex.bluewin.news.nativenews.entities.VideoStripe;
import ch.dorvovex.bluewin.shared.ShareableFragment;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.httpclient.HttpClientProvider;
import ch.dorvovex.common.tracking.adobe.AdobeTracker;
import ch.dorvovex.common.utils.ScreenUtils;

import com.fsck.k9.R;
import com.yc.utils.common.StringUtils;

import java.util.HashMap;

public class VideoStripeView extends LinearLayout implements LoadMoreListener {

    /**
     * Holds one VideoClipView per shown clip, in clip order.
     */
    public LinearLayout clipContainer;
    public StripeScrollView scrollView;
    public VideoStripe stripe;
    public Context hostContext;


    public VideoStripeView(Context context) {
        super(context);
        init(context);
    }

    public VideoStripeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoStripeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoStripeView(Context context, VideoStripe stripe) {
        super(context);
        this.stripe = stripe;
        init(context);
    }

    public void setVideoStripe(VideoStripe stripe) {
        // A null stripe, or one equal to the current stripe, is ignored, so the same data is not
        // rebuilt.
        if (stripe != null && !stripe.equals(this.stripe)) {
            this.stripe = stripe;
            refresh();
        }
    }


    /**
     * Stores the context used later for tracking and getBaseUrl, then inflates and binds; with no
     * stripe yet, refresh hides the view.
     */
    public final void init(Context hostContext) {
        this.hostContext = hostContext;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_video_stripe, this, true);
        clipContainer = findViewById(R.id.llStripeClips);
        scrollView = findViewById(R.id.ssScrollView);
        refresh();
    }



    public final void refresh() {
        ScreenUtils.updateMetrics(getContext());
        if (stripe != null && stripe.getClips() != null && !stripe.getClips().isEmpty()) {


            // After trimming, an empty link or a lone "#" counts as no link, and the link row is
            // hidden.
            if (!StringUtils.isEmpty(stripe.getLink()) &&
                    !"#".equals(stripe.getLink().trim())) {
                final String link = stripe.getLink().trim();
                View stripeLink = findViewById(R.id.llStripeLink);
                stripeLink.setVisibility(VISIBLE);
                ClickFilter.setOnClickListener(stripeLink, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tracks the action with the stripe title under the path from getBaseUrl,
                        // then opens the resolved link in a view-pager fragment.
                        String url = HttpClientProvider.resolveUrl(link);
                        HashMap<String, Object> stripeMap = new HashMap<>();
                        stripeMap.put("videostripe", stripe.getTitle());
                        AdobeTracker.trackAction(hostContext, getBaseUrl(), stripeMap);
                        ((BaseActivity)getContext()).openFragment(url, FragmentType.FT_VIEWPAGER);
                    }
                });
                // A stripe without a link title shows the default string resource.
                if (!StringUtils.isEmpty(stripe.getLinkTitle())) {
                    ((TextView)(findViewById(R.id.llStripeLink))).setText(stripe.getLinkTitle());
                } else {
                    ((TextView)(findViewById(R.id.llStripeLink))).setText(R.string.video_stripe_link);
                }
            } else {
                findViewById(R.id.llStripeLink).setVisibility(GONE);
            }

            if (!StringUtils.isEmpty(stripe.getTitle())) {
                ((TextView)findViewById(R.id.tvStripeTitle)).setText(stripe.getTitle());
                findViewById(R.id.tvStripeTitle).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.tvStripeTitle).setVisibility(GONE);
            }

            populateClips();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Example: 10 clips with 8 children present gives initialSize 6; children 0 to 5 are reused
     * with new data and children 6 and 7 are removed. With only 4 children, children 0 to 3 are
     * reused and 4 and 5 are created.
     */
    public final void populateClips() {
        final int clipsSize = stripe.getClips().size();
        final int initialSize = Math.min(clipsSize, 6);
        for(int i = 0; i < initialSize; i++) {
            VideoClipView clipView = (VideoClipView) clipContainer.getChildAt(i);
            VideoClip clip = stripe.getClips().get(i);
            if (clipView == null) {
                clipView = new VideoClipView(getContext(), clip, i, this);
            } else {

                clipView.setVideoClip(clip);
            }
            if (clipView != null) {

                // A reused child is still inside clipContainer; it is detached first, because
                // addView throws for a view that already has a parent, then re-added at index i.
                if (clipView.getParent() != null) {
                    ((ViewGroup)clipView.getParent()).removeView(clipView);
                }
                applyItemMargins(clipsSize, i, clipView);
                // A deep link is set only when the social URL, the videobox id and the clip's
                // video id are all non-null; otherwise any earlier link on a reused view is
                // cleared.
                if (hasSocialParams(stripe.getSocialUrl(), stripe.getVideoboxId(), clip.getVideoId())) {
                    String deepLinkUrl = buildSocialLink(stripe.getSocialUrl(), stripe.getVideoboxId(), clip.getVideoId());
                    clipView.setSocialLink(deepLinkUrl);
                } else {
                    clipView.setSocialLink(null);
                }

                clipContainer.addView(clipView, i);
            }

        }
        // Drops children left over from a stripe that showed more clips than now.
        final int oversize = clipContainer.getChildCount() - initialSize;
        if (oversize > 0) {
            clipContainer.removeViews(initialSize, oversize);
        }
        scrollView.refreshStripes();
    }

    @Override
    public void onLoadMore(int lastScreenItem) {
        final int clipsSize = stripe.getClips().size();
        // Loads more only when clips remain beyond those shown and the caller reports item 3 or
        // later as last on screen.
        if (clipsSize > clipContainer.getChildCount() && lastScreenItem >= 3) {

            // Appends from the current child count to the end of the list, so each clip is added
            // once.
            for(int i = clipContainer.getChildCount(); i < clipsSize; i++) {
                VideoClip clip = stripe.getClips().get(i);
                VideoClipView clipView = new VideoClipView(getContext(), clip, i, null);
                applyItemMargins(clipsSize, i, clipView);
                if (stripe.getSocialUrl() != null) {
                    clipView.setSocialLink(stripe.getSocialUrl());
                }
                clipContainer.addView(clipView, i);
            }
        }
    }

    /**
     * Only the last clip of the whole list gets a right margin; others are reset to zero, since a
     * reused view may have been last before. Example: with 6 clips, only i = 5 gets the margin.
     */
    public void applyItemMargins(int clipsSize, int i, VideoClipView clipView) {
        ViewGroup card = clipView.findViewById(R.id.llClipWrapper);
        if (card != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
            final boolean lastItem = (i==(clipsSize-1));
            if (!lastItem) {
                lp.setMargins(0, 0, 0, 0);
            } else {
                lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.common_size_5dp_spacing), 0);
            }
            card.setLayoutParams(lp);
        }
    }

    /** Deep link to a specific video */
    public final String buildSocialLink(String baseUrl, String videoboxId, String videoId) {
        // Example: base "B", videobox "12" and video "34" give "B#videoboxId=12&videoId=34"; any
        // null part gives null.
        if (!hasSocialParams(baseUrl, videoboxId, videoId)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(baseUrl);
        builder = builder.append("#videoboxId=").append(videoboxId).append("&videoId=").append(videoId);
        return builder.toString();
    }
    public final boolean hasSocialParams(String baseUrl, String videoboxId, String videoId) {
        return baseUrl != null && videoboxId != null && videoId != null;
    }


    /**
     * Tracking path for the link click: the selected navigation item's path plus "/index".
     */
    public final String getBaseUrl() {
        if (this.hostContext instanceof BaseActivity) {
            if (((BaseActivity) hostContext).getNavigationManager() != null) {
                return ((BaseActivity) hostContext).getNavigationManager().getSelectedItem().getPath() + "/index";
            } else {
                // Without a navigation manager, it uses the tracking path of the ShareableFragment
                // in the main container.
                return ((ShareableFragment)((BaseActivity) hostContext).getSupportFragmentManager().findFragmentById(R.id.flMainCotainer)).getTrackingPath();
            }
        } else {
            // Fixed path used when the context is not a BaseActivity.
            return "bluewin/1.0";
        }
    }
}
