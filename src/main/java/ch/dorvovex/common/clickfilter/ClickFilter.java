package ch.dorvovex.common.clickfilter;

import android.os.SystemClock;
import android.view.View;

/**
 * Filtered click listeners: a click that comes sooner than MIN_CLICK_INTERVAL ms after the last
 * one taken, on any filtered view, is dropped, so a double tap opens nothing twice.
 */
public final class ClickFilter {

    public static long MIN_CLICK_INTERVAL = 600;

    private static long lastClickTime = -1;

    private ClickFilter() {
    }

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }

    /** The same as setOnClickListener. */
    public static void applyClickFilter(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    /** The same as setOnClickListener. */
    public static void setClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }
}
