package ch.dorvovex.common.tracking.adobe;

import android.content.Context;

import java.util.Map;

import standin.TrackingRecorder;

/**
 * The app's wrapper for the analytics actions. The analytics service can't be had: each call goes
 * to the recording stand-in.
 */
public final class AdobeTracker {

    public static final String SERVICE = "adobe";

    private AdobeTracker() {
    }

    /** Tracks an action on the given page with its context data. */
    public static void trackAction(Context context, String page, Map<String, Object> data) {
        TrackingRecorder.record(SERVICE, "action", page, data);
    }
}
