package com.soltebex.listener;

/**
 * Told when the user clicks an ad.
 */
public interface MNGClickListener {

    void onAdClicked();
}
