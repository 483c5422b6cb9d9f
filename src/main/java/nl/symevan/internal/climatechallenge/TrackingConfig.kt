package nl.symevan.internal.climatechallenge

import android.app.Notification

/**
 * What ManualTrackingService asks of the SDK while it records; PreciseLocationTracker installs
 * one through ManualTrackingService.setTrackingConfig.
 */
interface TrackingConfig {

    /** Whether tracking may run now; an open track is only resumed after a restart while true. */
    fun isTrackingAllowed(): Boolean

    /** Whether the SDK tracks the location itself (ClimateChallenge.startLocationTracking). */
    fun isLocationTrackingEnabled(): Boolean

    /** The notification shown while the SDK tracks the location itself. */
    fun locationTrackingNotification(): Notification

    /** The SDK's own track has ended: the finished tracks are to be uploaded. */
    fun onLocationTrackingEnded()
}
