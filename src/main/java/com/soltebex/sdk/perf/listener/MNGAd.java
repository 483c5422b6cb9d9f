package com.soltebex.sdk.perf.listener;

/**
 * An ad (a native ad or an ad view) as its MNGAdListener is told about it.
 */
public interface MNGAd {
}
