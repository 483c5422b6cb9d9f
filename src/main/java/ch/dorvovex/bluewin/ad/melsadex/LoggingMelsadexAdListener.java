package ch.dorvovex.bluewin.ad.melsadex;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.MelsadexListener;

/**
 * Melsadex listener that builds a text line for load failures, loads and errors. Display and close
 * events are ignored.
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
    }

    @Override
    public void onAdLoaded(float height)
    {
        String ln = "onAdLoaded: ";
        ln += height;
    }

    @Override
    public void onError(String error)
    {
        String ln = "onError: ";
        ln += error;
    }

    @Override
    public void closeAd() {

    }
}
