package nl.symevan.internal.climatechallenge

/**
 * What ManualTrackingService asks of the SDK while it records; PreciseLocationTracker installs
 * one through ManualTrackingService.setTrackingConfig.
 */
interface TrackingConfig {

    /** Whether tracking may run now; an open track is only resumed after a restart while true. */
    fun isTrackingAllowed(): Boolean
}
