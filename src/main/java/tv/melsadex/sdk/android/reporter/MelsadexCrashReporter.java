package tv.melsadex.sdk.android.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import tv.melsadex.logger.ConsoleLog;

/**
 * Counts the app's crashes that pass through the SDK's code (a tv.melsadex frame in the stack trace
 * or its causes), so that the circuit breaker can turn the SDK off. Once set up it sits in front of
 * the default uncaught exception handler and hands every crash on to it; while disabled by the ad
 * request, it counts nothing.
 */
public class MelsadexCrashReporter implements Thread.UncaughtExceptionHandler {

    private static final String TAG = MelsadexCrashReporter.class.getSimpleName();
    private static final String KEY_CRASHES = "crashes";
    private static MelsadexCrashReporter sInstance;

    private final SharedPreferences preferences;
    private final Thread.UncaughtExceptionHandler previousHandler;
    private volatile boolean enabled;
    private volatile int placementId;

    private MelsadexCrashReporter(Context context) {
        preferences = context.getSharedPreferences(MelsadexCrashReporter.class.getName(), Context.MODE_PRIVATE);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized void init(Context context, int placementId, boolean enabled) {
        if (sInstance == null) {
            sInstance = new MelsadexCrashReporter(context.getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
        sInstance.placementId = placementId;
        sInstance.enabled = enabled;
    }

    /** The reporter, or null before init. */
    public static synchronized MelsadexCrashReporter getInstance() {
        return sInstance;
    }

    /** The SDK crashes counted so far, over all runs. */
    public int getCrashCount() {
        return preferences.getInt(KEY_CRASHES, 0);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (enabled && isFromSdk(throwable)) {
            ConsoleLog.w(TAG, "SDK crash, last placement " + placementId + ": " + throwable);
            preferences.edit().putInt(KEY_CRASHES, getCrashCount() + 1).commit();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private static boolean isFromSdk(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().startsWith("tv.melsadex.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
