package nl.symevan.internal.climatechallenge

import android.content.Context
import nl.symevan.climatechange.ClimateChallenge

/**
 * The tracking config of the climate challenge: tracking runs only while the challenge is active.
 */
class ManualTrackingCallbacks(
    context: Context,
    private val climateChallenge: ClimateChallenge,
) : TrackingConfig {

    override fun isTrackingAllowed(): Boolean = climateChallenge.isActive
}
