/*
 * Values passed to the authenticateWithJwt callback: success or one of three errors.
 */
package nl.symevan.climatechange

import androidx.annotation.Keep

@Keep
enum class ClimateChallengeAuthResult {
    SUCCESS,
    ERROR_GENERIC,
    ERROR_NO_LOCATION_PERMISSION,
    ERROR_NO_NETWORK,
}
