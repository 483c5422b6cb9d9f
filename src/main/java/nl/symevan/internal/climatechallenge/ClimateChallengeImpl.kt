/*
 * Implements ClimateChallenge for one app. The JWT, which decides activation, the cellular-upload
 * and location-tracking switches and the push token live in one SharedPreferences file; the
 * notification, endpoints, logger, delegate and properties live only in memory. Authentication
 * runs in a main-thread coroutine scope, moves the network call to the IO dispatcher and stores
 * the JWT only on success. Location-tracking calls set a preference, then send an action to
 * ManualTrackingService. The SDK's open screen is held weakly through onViewShown and
 * onViewFinishing, which dismissOverlay, onBackPressed and deactivate rely on.
 */
package nl.symevan.internal.climatechallenge

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentActivity
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.symevan.climatechange.CCLogger
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.ClimateChallengeAuthResult
import nl.symevan.climatechange.ClimateChallengeDelegate
import nl.symevan.climatechange.ClimateChallengeNotification
import nl.symevan.climatechange.internal.core.elastic.PermissionEventHandler
import nl.symevan.climatechange.internal.core.push.UpdateMessagingTokenWorker
import nl.symevan.climatechange.tracking.PreciseLocationTracker
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import nl.symevan.webapp.ui.InternalBrowserActivity
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The climate challenge: its settings and JWT kept in the app's preferences, the web app shown
 * through InternalBrowserActivity, and the API reached at configure's endPointAPI.
 */
class ClimateChallengeImpl private constructor(
    private val app: Application,
    val appId: String,
) : ClimateChallenge() {

    private val preferences = app.getSharedPreferences("sccsdk_climate_challenge", Context.MODE_PRIVATE)
    /**
     * Reads and writes lock on this map; its values last only as long as this object.
     */
    private val properties = HashMap<String, Any?>()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope; Main.immediate runs a
     * launched block at once when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Weak, so holding it keeps no finished Activity alive; a cleared reference counts as no view
     * shown.
     */
    private var shownView: WeakReference<Activity>? = null

    internal var delegateOrNull: ClimateChallengeDelegate? = null
    internal var logger: CCLogger? = null
    internal var notification: ClimateChallengeNotification? = null
    internal var endPointWeb: String? = null

    /**
     * The last two arguments are lambdas, so they yield the current API domain (empty without
     * ApiConfig) and JWT when called, not values fixed here.
     */
    private val permissionEventHandler = PermissionEventHandler(
        app, appId, FRAMEWORK_VERSION, { ApiConfig.instance?.apiDomain.orEmpty() }, { jwtToken },
    )

    override val preciseLocationTracker = PreciseLocationTracker(app, this)

    override var isCellularUploadEnabled: Boolean
        get() = preferences.getBoolean(KEY_CELLULAR_UPLOAD, false)
        set(value) = preferences.edit().putBoolean(KEY_CELLULAR_UPLOAD, value).apply()

    /**
     * Written by startLocationTracking and stopLocationTracking before the permission check, so it
     * records the request even when the service is not started.
     */
    override val isLocationTrackingEnabled: Boolean
        get() = preferences.getBoolean(KEY_LOCATION_TRACKING, false)

    override val frameworkVersion: String = FRAMEWORK_VERSION

    override val jwtToken: String?
        get() = preferences.getString(KEY_JWT, null)

    /**
     * Needs both a web endpoint and an ApiConfig; configure with a null endPointAPI leaves any
     * earlier ApiConfig in place.
     */
    override val isConfigured: Boolean
        get() = endPointWeb != null && ApiConfig.instance != null

    /** Active from a successful authentication until deactivate. */
    override val isActive: Boolean
        get() = jwtToken != null

    /**
     * Reading before a delegate is set throws; internal callers use delegateOrNull and skip
     * notifications instead.
     */
    override var delegate: ClimateChallengeDelegate
        get() = delegateOrNull ?: throw UninitializedPropertyAccessException("No ClimateChallengeDelegate was set")
        set(value) {
            delegateOrNull = value
        }

    override fun configure(notification: ClimateChallengeNotification?, endPointWeb: String?, endPointAPI: String?) {
        this.notification = notification
        this.endPointWeb = endPointWeb
        // A null API endpoint keeps the previous process-wide ApiConfig, whereas a null
        // notification or web endpoint clears the stored one.
        if (endPointAPI != null) {
            ApiConfig.instance = ApiConfig(endPointAPI)
        }
    }

    override fun updateNotification(notification: ClimateChallengeNotification) {
        this.notification = notification
        if (isLocationTrackingEnabled) sendToTrackingService("updateNotification")
    }

    /** Stores the new push token and has UpdateMessagingTokenWorker swap the old one for it at the API. */
    override fun updateMessagingToken(token: String) {
        // Read before the write below, so the worker receives the previous token; on the first
        // call it is null.
        val oldToken = preferences.getString(KEY_MESSAGING_TOKEN, null)
        preferences.edit().putString(KEY_MESSAGING_TOKEN, token).apply()
        val request = OneTimeWorkRequestBuilder<UpdateMessagingTokenWorker>()
            .setInputData(
                workDataOf(
                    UpdateMessagingTokenWorker.KEY_JWT_TOKEN to jwtToken,
                    UpdateMessagingTokenWorker.KEY_OLD_FCM_TOKEN to oldToken,
                    UpdateMessagingTokenWorker.KEY_NEW_FCM_TOKEN to token,
                )
            )
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // The work waits for a connected network; the JWT is captured now, so a later change does
        // not reach this request.
        WorkManager.getInstance(app).enqueue(request)
    }

    /** The SDK records the location as a track of unknown transit mode, shown with the configured notification. */
    override fun startLocationTracking() {
        preferences.edit().putBoolean(KEY_LOCATION_TRACKING, true).apply()
        sendToTrackingService("startLocationTracking")
    }

    /** Ends the SDK's track, which is then uploaded, and the tracking service. */
    override fun stopLocationTracking() {
        preferences.edit().putBoolean(KEY_LOCATION_TRACKING, false).apply()
        sendToTrackingService("stopLocationTracking")
    }

    /** Without the location permission the tracking service is not started. */
    private fun sendToTrackingService(action: String) {
        // When the check fails, the action is dropped without a log or callback.
        if (LocationPermissionCheck.check(app, LocationPermissionCheck.Request.FOREGROUND)) {
            app.startService(Intent(app, ManualTrackingService::class.java).setAction(action))
        }
    }

    override fun getProperty(key: String): Any? = synchronized(properties) { properties[key] }

    override fun setProperty(key: String, value: Any?) {
        synchronized(properties) { properties[key] = value }
    }

    override fun setLogger(logger: CCLogger) {
        this.logger = logger
    }

    /**
     * Checks the JWT against the API; on SUCCESS the challenge is active with it. The callback
     * runs on the main thread.
     */
    override fun authenticateWithJwt(jwt: String, callback: (authResult: ClimateChallengeAuthResult) -> Unit) {
        scope.launch {
            // Checks run in order: no network wins over a missing permission, and the API is
            // called only when both pass.
            val result = when {
                !isNetworkAvailable() -> ClimateChallengeAuthResult.ERROR_NO_NETWORK
                !LocationPermissionCheck.check(app, LocationPermissionCheck.Request.FOREGROUND) ->
                    ClimateChallengeAuthResult.ERROR_NO_LOCATION_PERMISSION
                else -> withContext(Dispatchers.IO) { checkJwt(jwt) }
            }
            if (result == ClimateChallengeAuthResult.SUCCESS) {
                // Read before the JWT is stored, so activationChanged(true) fires only on the
                // first activation, not on a repeated one.
                val wasActive = isActive
                preferences.edit().putString(KEY_JWT, jwt).apply()
                if (!wasActive) delegateOrNull?.activationChanged(true)
            } else {
                logger?.w("Climate challenge authentication failed: $result")
            }
            // Runs after the JWT is stored, so isActive is already true inside a success callback.
            callback(result)
        }
    }

    private suspend fun checkJwt(jwt: String): ClimateChallengeAuthResult {
        val apiDomain = ApiConfig.instance?.apiDomain ?: return ClimateChallengeAuthResult.ERROR_GENERIC
        return try {
            // A new Retrofit service and OkHttp client are built for each check; any non-2xx
            // answer is ERROR_GENERIC, and only an IOException maps to ERROR_NO_NETWORK.
            val response = ApiFactory.create<AuthApi>(apiDomain, AppContextInterceptor(app)).authenticate(jwt)
            if (response.isSuccessful) ClimateChallengeAuthResult.SUCCESS else ClimateChallengeAuthResult.ERROR_GENERIC
        } catch (e: IOException) {
            ClimateChallengeAuthResult.ERROR_NO_NETWORK
        }
    }

    @Suppress("DEPRECATION")
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /** From the host's activity: the permission states are reported on each return to the app. */
    override fun onActivityCreated(activity: FragmentActivity) {
        permissionEventHandler.setObserving(true)
    }

    /** Shows the web app. */
    override fun interact(activity: FragmentActivity) {
        if (!isConfigured) {
            logger?.e("The climate challenge is not configured")
            return
        }
        delegateOrNull?.willShowView()
        activity.startActivity(Intent(activity, InternalBrowserActivity::class.java))
    }

    /** Hides the web app and ends the challenge for this user. */
    override fun deactivate(activity: FragmentActivity) {
        // Dismissing first means the delegate hears willHideView before activationChanged(false).
        dismissOverlay(activity)
        val wasActive = isActive
        preferences.edit().remove(KEY_JWT).apply()
        if (wasActive) delegateOrNull?.activationChanged(false)
    }

    /** True when the press closed the shown web app. */
    override fun onBackPressed(activity: FragmentActivity): Boolean {
        // Without a live shown view, the press is left to the host.
        if (shownView?.get() == null) return false
        dismissOverlay(activity)
        return true
    }

    override fun dismissOverlay(context: Context) {
        val view = shownView?.get() ?: return
        // Cleared before finish, so onViewFinishing, reached through BaseActivity.finish, finds no
        // match and willHideView is not sent twice.
        shownView = null
        delegateOrNull?.willHideView()
        view.finish()
    }

    internal fun onViewShown(activity: Activity) {
        shownView = WeakReference(activity)
    }

    /** The SDK's screen closes by itself (back, finish): the delegate hears of it once. */
    internal fun onViewFinishing(activity: Activity) {
        // An identity check, so a finishing screen that is not the tracked one changes nothing.
        if (shownView?.get() !== activity) return
        shownView = null
        delegateOrNull?.willHideView()
    }

    internal interface AuthApi {
        @POST("auth")
        suspend fun authenticate(@Header("Authorization") jwtToken: String): Response<Unit>
    }

    companion object {
        const val FRAMEWORK_VERSION = "1.0.0"
        private const val KEY_JWT = "jwtToken"
        private const val KEY_CELLULAR_UPLOAD = "cellularUploadEnabled"
        private const val KEY_LOCATION_TRACKING = "locationTrackingEnabled"
        private const val KEY_MESSAGING_TOKEN = "messagingToken"

        /**
         * BaseActivity reaches the shown-view bookkeeping only through this field and skips it
         * while the field is null.
         */
        @Volatile
        var instance: ClimateChallengeImpl? = null

        fun create(app: Application, appId: String): ClimateChallengeImpl {
            // SdkCore.instance is replaced first, so it is already set when the constructor and
            // field initializers run.
            SdkCore.instance = SdkCore(app)
            return ClimateChallengeImpl(app, appId)
        }
    }
}
