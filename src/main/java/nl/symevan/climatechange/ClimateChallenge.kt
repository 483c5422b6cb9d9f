/*
 * Abstract public entry point, kept from shrinking, through which a host app configures the
 * challenge, authenticates with a JWT, controls location tracking and drives its screens on a
 * FragmentActivity. Callers obtain it through getInstance, which returns the instance stored in
 * ClimateChallengeImpl.instance. That instance is created on the first call and shared by later
 * ones.
 */
package nl.symevan.climatechange

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import nl.symevan.climatechange.tracking.PreciseLocationTracker
import nl.symevan.internal.climatechallenge.ClimateChallengeImpl

@Keep
abstract class ClimateChallenge {

    abstract val preciseLocationTracker: PreciseLocationTracker

    abstract var isCellularUploadEnabled: Boolean

    abstract val isLocationTrackingEnabled: Boolean

    abstract val frameworkVersion: String

    abstract val jwtToken: String?

    abstract fun configure(
        notification: ClimateChallengeNotification? = null,
        endPointWeb: String? = null,
        endPointAPI: String? = null
    )

    abstract fun updateNotification(notification: ClimateChallengeNotification)

    abstract fun updateMessagingToken(token: String)

    abstract fun startLocationTracking()

    abstract fun stopLocationTracking()

    abstract fun getProperty(key: String): Any?

    abstract fun setProperty(key: String, value: Any?)

    abstract fun setLogger(logger: CCLogger)

    /**
     * The callback receives one ClimateChallengeAuthResult value.
     */
    abstract fun authenticateWithJwt(
        jwt: String,
        callback: (authResult: ClimateChallengeAuthResult) -> Unit
    )

    abstract fun onActivityCreated(activity: FragmentActivity)

    abstract val isConfigured: Boolean

    abstract fun interact(activity: FragmentActivity)

    abstract val isActive: Boolean

    abstract fun deactivate(activity: FragmentActivity)

    abstract fun onBackPressed(activity: FragmentActivity): Boolean

    abstract fun dismissOverlay(context: Context)

    /**
     * The type is non-null, so an implementation must always hold a delegate.
     */
    abstract var delegate: ClimateChallengeDelegate

    @Keep
    companion object {

        /**
         * Only the first call's app and appId are used; later calls get the existing instance and
         * ignore both arguments.
         */
        @JvmStatic
        @Keep
        fun getInstance(app: Application, appId: String): ClimateChallenge =
            ClimateChallengeImpl.instance ?: synchronized(ClimateChallengeImpl) {
                // The check is repeated inside the lock, so two first callers that both saw null
                // cannot each create an instance. Only the first to take the lock calls create and
                // stores the result.
                ClimateChallengeImpl.instance
                    ?: ClimateChallengeImpl.create(app, appId).also { ClimateChallengeImpl.instance = it }
            }
    }
}
