package com.taltator.addapptr;

/**
 * The banner sizes a placement can ask its networks for, in density-independent pixels.
 */
public enum BannerSize {
    Banner320x53,
    Banner300x250,
    Banner320x100,
    Banner468x60,
    Banner768x90,
}
