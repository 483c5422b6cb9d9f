package ch.dorvovex.bluewin.ad.melsadex;

import android.util.Log;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.MelsadexListener;

/**
 * Melsadex listener that logs a line (tag Melsadex) for load failures, loads and errors. Display and
 * close events are ignored.
 */
public class LoggingMelsadexAdListener extends MelsadexListener {

    public static final String TAG = "Melsadex";

    @Override
    public void onAdDisplayed()
    {

    }

    @Override
    public void onAdFailedToLoad(AdFailedReason reason)
    {
        Log.d(TAG, "onAdFailedToLoad: " + reason);
    }

    @Override
    public void onAdLoaded(float height)
    {
        Log.d(TAG, "onAdLoaded: " + height);
    }

    @Override
    public void onError(String error)
    {
        Log.d(TAG, "onError: " + error);
    }

    @Override
    public void closeAd() {

    }
}
