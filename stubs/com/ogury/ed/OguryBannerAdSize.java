package com.ogury.ed;

/**
 * Stand-in for the Ogury SDK's banner sizes (outside code that can't be had here), in
 * density-independent pixels.
 */
public enum OguryBannerAdSize {
    SMALL_BANNER_320x50(320, 50),
    MPU_300x250(300, 250);

    public final int width;
    public final int height;

    OguryBannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
