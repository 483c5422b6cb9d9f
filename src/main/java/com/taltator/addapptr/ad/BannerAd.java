package com.taltator.addapptr.ad;

import android.view.View;

/**
 * A network's banner: once loaded it gives the view to show.
 */
public abstract class BannerAd extends Ad {

    /**
     * A banner size in density-independent pixels that is none of the BannerSize values.
     */
    public static class CustomSize {
        public final int width;
        public final int height;

        public CustomSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public abstract View getBannerView();

    /**
     * Null when the banner has one of the BannerSize sizes.
     */
    public CustomSize getCustomSize() {
        return null;
    }
}
