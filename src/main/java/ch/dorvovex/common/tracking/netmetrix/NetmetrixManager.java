package ch.dorvovex.common.tracking.netmetrix;

import android.content.Context;

import standin.TrackingRecorder;

/**
 * The app's wrapper for the page-view measurement. The measurement service can't be had: each call
 * goes to the recording stand-in.
 */
public final class NetmetrixManager {

    public static final String SERVICE = "netmetrix";

    private NetmetrixManager() {
    }

    /** Counts a view of the page shown by the given screen, named by its class. */
    public static void trackPageView(Context context) {
        TrackingRecorder.record(SERVICE, "pageView", context.getClass().getSimpleName());
    }

    /** Counts a user interaction on the current page. */
    public static void trackInteraction() {
        TrackingRecorder.record(SERVICE, "interaction");
    }

    /** Counts a page turn in an image gallery. */
    public static void trackImageGallery() {
        TrackingRecorder.record(SERVICE, "imageGallery");
    }

    /** Counts a view of the page with the given measurement path. */
    public static void trackPath(String path) {
        TrackingRecorder.record(SERVICE, "path", path);
    }

    /** The same as trackPath. */
    public static void trackPage(String path) {
        trackPath(path);
    }
}
