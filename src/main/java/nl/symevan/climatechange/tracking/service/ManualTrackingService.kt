/*
 * Turns intents sent to this lifecycle-aware service into calls on one TrackingController. A
 * TrackingConfig must be set through the companion before the service starts; otherwise the
 * service stops itself at once. Each command's action picks the controller call, which runs in a
 * coroutine on the lifecycle scope and is cancelled when the service is destroyed. The host may
 * also set the notification delegate as a static value.
 */
package nl.symevan.climatechange.tracking.service

import android.content.Intent
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.internal.climatechallenge.TrackingConfig
import nl.symevan.internal.climatechallenge.TrackingController

class ManualTrackingService : LifecycleService() {

    companion object {

        /**
         * Being static, this value is shared by every service instance. Once a controller exists,
         * later changes here do not rebuild it.
         */
        private var trackingConfig: TrackingConfig? = null

        var notificationDelegate: PreciseTrackingNotificationDelegate? = null

        fun setTrackingConfig(config: TrackingConfig?) {
            trackingConfig = config
        }
    }

    @Volatile
    private var controller: TrackingController? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The controller is built once, under a lock, and only if a config was set beforehand; it
        // reads the host's delegate when a host's track needs it.
        val controller = this.controller ?: synchronized(this) {
            controller ?: run {
                val config = trackingConfig ?: return@run null
                TrackingController(this, config).also {
                    this.controller = it
                }
            }
        }
        if (controller == null) {
            // Without a config there is nothing to run, so the service leaves the foreground,
            // stops for this start id and asks not to be recreated.
            stopForeground(true)
            stopSelf(startId)
            return START_NOT_STICKY
        }
        super.onStartCommand(intent, flags, startId)
        val action = intent?.action
        lifecycleScope.launch {
            when (action) {
                "startTracking" -> {
                    // A missing transitMode extra throws inside the coroutine instead of falling
                    // back to a default mode.
                    val transitMode = requireNotNull(intent?.extras?.getSerializable("transitMode")) as TransitMode
                    controller.startTracking(transitMode)
                }
                "stopTracking" -> {
                    val discardData = intent?.extras?.getBoolean("discardData", false) ?: false
                    controller.stopTracking(discardData)
                }
                // The SDK's own location tracking (ClimateChallenge.startLocationTracking).
                "startLocationTracking" -> controller.startTracking(TransitMode.unknown, locationTracking = true)
                "updateNotification" -> controller.updateLocationTrackingNotification()
                "stopLocationTracking" -> controller.stopLocationTracking()
                "restartTracking", null -> {
                    controller.restartTracking()
                }
            }
        }
        // Sticky, so the system recreates the service after killing it and redelivers a null
        // intent, which leads to restartTracking.
        return START_STICKY
    }
}
