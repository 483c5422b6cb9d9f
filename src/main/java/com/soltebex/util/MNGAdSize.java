/*
 * Holds a width and height pair, with common banner sizes as shared constants.
 */
package com.soltebex.util;

/**
 * A banner size in density-independent pixels.
 */
public class MNGAdSize {

    /**
     * Each preset is a single shared instance, so a change to its public fields is seen by every
     * user.
     */
    public static final MNGAdSize MNG_BANNER = new MNGAdSize(320, 50);
    public static final MNGAdSize MNG_LARGE_BANNER = new MNGAdSize(320, 100);
    public static final MNGAdSize MNG_FULL_BANNER = new MNGAdSize(468, 60);
    public static final MNGAdSize MNG_LEADERBOARD = new MNGAdSize(728, 90);
    public static final MNGAdSize MNG_MEDIUM_RECTANGLE = new MNGAdSize(300, 250);

    public int width;
    public int height;

    public MNGAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
