/*
 * Shows a loaded ad banner inside this view with a thin line along its bottom. onBannerLoaded
 * first runs the same teardown as onAdFailed and clearAd. That teardown unregisters the layout
 * listener and detaches the banner view and the line. It then adds the banner and a fresh line,
 * and registers a listener that, on the next layout pass, sets the banner's margins from dimension
 * resources and centers it.
 */
package ch.dorvovex.bluewin.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ch.dorvovex.common.ad.AATKitAdView;
import ch.dorvovex.common.ad.AdBanner;

import com.fsck.k9.R;

public class AdItemView extends AATKitAdView {

    /**
     * Kept from whichever constructor ran; used to build the line view and to read dimensions in
     * the layout listener.
     */
    public Context context;
    /**
     * The listener registered by the latest load, kept so the teardown can unregister it if layout
     * has not fired yet.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public View bottomLine;

    public AdItemView(Context context) {
        super(context);
        initContext(context);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public AdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    @Override
    public void onBannerLoaded() {
        // Reuses the teardown so a repeated load never stacks a second banner view, line or
        // listener.
        onAdFailed();

        layoutListener = createLayoutListener();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        addView(getBanner().getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addBottomLine();
    }

    @Override
    public void onAdAlreadyLoaded() {
        // do nothing
    }

    @Override
    public void onAdFailed() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (getBanner() != null) {
            removeView(getBanner().getView());
        }
        if (bottomLine != null) {
            removeView(bottomLine);
            bottomLine = null;
        }
    }

    @Override
    public void clearAd()
    {
        // Views are detached before the base class's clearing runs.
        onAdFailed();
        super.clearAd();
    }

    public final void addBottomLine() {
        if (bottomLine != null) {
            removeView(bottomLine);
        }
        bottomLine = new View(context);
        int lineHeight = getResources().getDimensionPixelSize(R.dimen.ti_bottom_line);
        // Full width, fixed height from ti_bottom_line and bottom gravity; added after the banner,
        // so it is drawn after it.
        FrameLayout.LayoutParams lLayoutLineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, lineHeight);
        lLayoutLineParams.gravity = Gravity.BOTTOM;
        bottomLine.setLayoutParams(lLayoutLineParams);
        bottomLine.setBackground(context.getDrawable(R.color.ti_bottom_line));
        addView(bottomLine);
    }

    public final ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters itself first, so the margins are applied once per load even though
                // global layout fires repeatedly.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AdBanner banner = getBanner();
                if (banner == null) {
                    return;
                }
                // The cast requires the params the banner view received in addView to be
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBanner().getView().getLayoutParams();
                int topBottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.ad_padding_top_bottom);
                int sidePadding = context.getResources().getDimensionPixelOffset(R.dimen.ad_padding_side);
                layoutParams.setMargins(sidePadding, topBottomPadding, sidePadding, topBottomPadding);
                getBanner().getView().setLayoutParams(layoutParams);
                getBanner().setGravity(Gravity.CENTER);
            }
        };
    }

    private void initContext(Context pContext) {
        context = pContext;
    }
}
