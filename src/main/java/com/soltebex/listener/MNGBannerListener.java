package com.soltebex.listener;

import android.view.View;

import com.soltebex.util.MNGFrame;

/**
 * Told when a banner has loaded (with its view and its height in pixels) or failed.
 */
public interface MNGBannerListener {

    void bannerDidLoad(View view, int height);

    void bannerDidFail(Exception error);

    void bannerResize(MNGFrame frame);
}
