package ch.dorvovex.common.tracking.firebase;

import standin.TrackingRecorder;

/**
 * The app's wrapper for the analytics events. The analytics service can't be had: each call goes
 * to the recording stand-in.
 */
public final class FirebaseTracker {

    public static final String SERVICE = "firebase";

    private static final FirebaseTracker instance = new FirebaseTracker();

    private FirebaseTracker() {
    }

    public static FirebaseTracker getInstance() {
        return instance;
    }

    /** Tracks a share of the link, with the target it went to. */
    public void trackShare(String link, ShareType type, String target) {
        TrackingRecorder.record(SERVICE, "share", link, type, target);
    }

    /** Tracks a share of the link whose target is not known. */
    public void trackShareWithoutTarget(String link, ShareType type) {
        TrackingRecorder.record(SERVICE, "share", link, type);
    }
}
