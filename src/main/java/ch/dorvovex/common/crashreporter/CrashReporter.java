package ch.dorvovex.common.crashreporter;

import standin.TrackingRecorder;

/**
 * The app's wrapper for crash reports. The crash-reporting service can't be had: each report goes
 * to the recording stand-in.
 */
public final class CrashReporter {

    public static final String SERVICE = "crash";

    private CrashReporter() {
    }

    /** Reports a caught exception that did not crash the app. */
    public static void logException(Throwable throwable) {
        TrackingRecorder.record(SERVICE, "exception", throwable);
    }
}
