package ch.dorvovex.common;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The Application sets it.
 */
public final class AppContextHolder {

    public static Context instance;

    private AppContextHolder() {
    }
}
