package ch.dorvovex.common.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.taltator.addapptr.BannerPlacementLayout;

/**
 * One loaded banner: the layout its placement filled the request with.
 */
public class AdBanner {

    public BannerPlacementLayout layout;

    public void setLayout(BannerPlacementLayout layout) {
        this.layout = layout;
    }

    /**
     * The view to show: the placement's layout, holding the network's banner view.
     */
    public View getView() {
        return layout;
    }

    /**
     * Places the network's banner inside the layout, e.g. Gravity.CENTER.
     */
    public void setGravity(int gravity) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
            params.gravity = gravity;
            child.setLayoutParams(params);
        }
    }

    /**
     * Releases the network's banner.
     */
    public void destroy() {
        layout.destroy();
    }
}
