package com.taltator.addapptr.module;

import android.util.Log;

/**
 * Whether the mediation layer logs at a level (android.util.Log's levels), as set for its tag.
 */
public class Logger {

    public static final String TAG = "AATKit";

    public static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level);
    }
}
