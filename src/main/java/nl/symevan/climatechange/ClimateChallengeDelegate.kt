/*
 * Host callbacks for the view showing or hiding, activation changes, and timestamped location-data
 * transmission results.
 */
package nl.symevan.climatechange

import androidx.annotation.Keep

@Keep
interface ClimateChallengeDelegate {
    fun willShowView()
    fun willHideView()
    fun activationChanged(isActive: Boolean)
    fun didTransmitLocationTrackingData(transmissionTimestamp: Long)
    fun onTransmitLocationTrackingDataFailed(transmissionTimestamp: Long)
}
