/*
 * Passes each tag and message unchanged to android.util.Log, at the verbose, debug, info or
 * warning level that the method's letter names.
 */
package tv.melsadex.logger;

import android.util.Log;

/**
 * The SDK's lines in the Android console.
 */
public class ConsoleLog {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
