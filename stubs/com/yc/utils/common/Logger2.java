package com.yc.utils.common;

import android.util.Log;

/**
 * Stand-in for the outside logging helper (com.yc.utils.common), which can't be had: the members
 * the app calls, writing to android.util.Log.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * Logs only when enabled is set.
     */
    public static void error(boolean enabled, String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }
}
