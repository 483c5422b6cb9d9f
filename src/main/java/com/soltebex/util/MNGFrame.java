package com.soltebex.util;

/**
 * A banner's position and size in pixels.
 */
public class MNGFrame {

    public int x;
    public int y;
    public int width;
    public int height;

    public MNGFrame(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
