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
        String ln = "onAdFailedToLoad: ";
        ln += reason;
        Log.d(TAG, ln);
    }

    @Override
    public void onAdLoaded(float height)
    {
        String ln = "onAdLoaded: ";
        ln += height;
        Log.d(TAG, ln);
    }

    @Override
    public void onError(String error)
    {
        String ln = "onError: ";
        ln += error;
        Log.d(TAG, ln);
    }

    @Override
    public void closeAd() {

    }
}
