package ch.dorvovex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.fsck.k9.R;

/**
 * Screen metrics kept for the views that size themselves from the screen width.
 */
public final class ScreenUtils {

    /** The screen width in pixels when last measured; 0 until then. */
    public static int screenWidth;

    private ScreenUtils() {
    }

    /**
     * Measures the screen again, e.g. after a rotation.
     */
    public static void updateMetrics(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            updateMetrics(context);
        }
        return screenWidth;
    }

    /**
     * Applies the screen settings for a screen that comes to the front: its metrics are measured
     * again.
     */
    public static void applySettings(Activity activity) {
        updateMetrics(activity);
    }

    public static Drawable getCloseDrawable(Resources resources) {
        return ResourcesCompat.getDrawable(resources, R.drawable.ic_close, null);
    }
}
