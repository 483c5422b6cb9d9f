/*
 * Shows one clip in a stripe and puts off loading its image until the stripe marks the element
 * visible. setElementVisible records visibility, loads the image once per bound clip and reports
 * the position to the LoadMoreListener. setVideoClip rebinds the view to another clip and resets
 * its image. A tap plays the clip; a long press shares socialLink when one is set.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.news.nativenews.entities.VideoClip;
import ch.dorvovex.bluewin.shared.video.VideoActivity;
import ch.dorvovex.bluewin.util.ShareActions;
import ch.dorvovex.common.clickfilter.ClickFilter;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.bumptech.glide.Glide;
import com.fsck.k9.R;
import com.yc.utils.common.StringUtils;

/**
 * One clip of a video stripe: its image, loaded once the clip comes into view, and its title. A
 * tap plays the clip; a long press shares its social link.
 */
public class VideoClipView extends LinearLayout implements StripeScrollView.StripeElement {

    public VideoClip clip;
    public int position;
    public LoadMoreListener loadMoreListener;
    public String socialLink;
    public boolean elementVisible;
    public boolean imageLoaded;

    public VideoClipView(Context context, VideoClip clip, int position, LoadMoreListener loadMoreListener) {
        super(context);
        this.position = position;
        this.loadMoreListener = loadMoreListener;
        LayoutInflater.from(context).inflate(R.layout.item_video_clip, this, true);
        // The listener reads this.clip at tap time, so it plays whichever clip is bound then. The
        // cast fails unless the context is an Activity.
        ClickFilter.setOnClickListener(this, v -> VideoActivity.startVideoWithTerm((Activity) getContext(),
                this.clip.getTitle(), this.clip.getVideoId(), HttpClientProvider.getBaseUrl(getContext()) + "/homepage/play"));
        setOnLongClickListener(v -> {
            if (StringUtils.isEmpty(socialLink)) {
                // Returning false leaves the long press unconsumed when there is nothing to share.
                return false;
            }
            ShareActions.shareArticle(getContext(), socialLink);
            return true;
        });
        setVideoClip(clip);
    }

    public void setVideoClip(VideoClip clip) {
        this.clip = clip;
        // Clearing imageLoaded and the old drawable lets a reused view show the new clip's image.
        // The image loads now only if the view is already visible, otherwise on the next
        // setElementVisible(true).
        imageLoaded = false;
        ((TextView) findViewById(R.id.tvClipTitle)).setText(clip.getTitle());
        ImageView image = findViewById(R.id.ivClipImage);
        image.setImageDrawable(null);
        if (elementVisible) {
            loadImage();
        }
    }

    public void setSocialLink(String socialLink) {
        this.socialLink = socialLink;
    }

    public final void loadImage() {
        if (!StringUtils.isEmpty(clip.getImageUrl())) {
            Glide.with(getContext()).load(HttpClientProvider.buildImageUrl(clip.getImageUrl()))
                    .placeholder(R.drawable.image_loading_movie).into((ImageView) findViewById(R.id.ivClipImage));
        }
        // The view is marked loaded even when the clip has no image path, so a clip without one
        // isn't retried on each visibility change.
        imageLoaded = true;
    }

    @Override
    public boolean isElementVisible() {
        return elementVisible;
    }

    @Override
    public void setElementVisible(boolean visible) {
        elementVisible = visible;
        if (visible) {
            if (!imageLoaded) {
                loadImage();
            }
            // onLoadMore fires on every change to visible, not only the first, so the listener has
            // to cope with repeats for the same position.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(position);
            }
        }
    }
}
