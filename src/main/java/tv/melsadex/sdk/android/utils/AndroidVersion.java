/*
 * Tells whether the device runs Android 5.0 (API level 21, Lollipop) or newer.
 */
package tv.melsadex.sdk.android.utils;

import android.os.Build;

public class AndroidVersion {

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
