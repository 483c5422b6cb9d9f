/*
 * Carries out the public SolvaRen calls by fetching the current TrackerComponent from Injector on
 * each access, so a later initialize replaces every part the calls use. Settings changes copy the
 * stored Settings with one field changed and write the copy back through the settings provider.
 * Start, stop and the permission and location checks go to the tracking controller.
 */
package de.solvaren.tracker.internal

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import de.solvaren.tracker.Settings
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.impl.control.TrackingController
import de.solvaren.tracker.impl.di.Injector
import de.solvaren.tracker.impl.di.TrackerComponent

/**
 * The tracker's SolvaRen: everything but initialize needs initialize to have run first.
 */
internal class SolvaRenImpl : SolvaRen() {

    /**
     * Fetched anew on every access rather than cached, so any call that reaches it before
     * initialize throws Injector's IllegalStateException.
     */
    private val component: TrackerComponent get() = Injector.getComponent()

    override val userToken: String? get() = component.settingsProvider.userToken

    override val requiredPermissions: List<String> get() = TrackingController.REQUIRED_PERMISSIONS

    override val deniedRequiredPermissions: List<String> get() = component.trackingController.deniedPermissions

    override val settings: Settings get() = component.settingsProvider.getSettings()

    override fun isTrackingActive(): Boolean = component.trackingController.isTrackingActive

    override fun initialize(application: Application, settings: Settings, callback: Callback) {
        Injector.setComponent(TrackerComponent(application, settings, callback))
    }

    override fun userToken(token: String?) {
        component.settingsProvider.userToken = token
    }

    override fun hasRequiredPermissions(): Boolean = deniedRequiredPermissions.isEmpty()

    override fun hasRequiredLocationSettings(): Boolean = component.trackingController.isLocationEnabled

    override fun notification(notification: Notification) {
        component.settingsProvider.setSettings(settings.copy(notification = notification))
        // settings is a getter on the provider, so this line reads the settings again after the
        // write above.
        component.trackingController.updateNotification(settings.notification)
    }

    /**
     * Opens the system's location settings when location is off; the result comes back to the
     * activity under [requestCode].
     */
    override fun requestRequiredLocationSettings(activity: Activity, requestCode: Int) {
        // When location is already on, nothing is started, and the activity gets no result for
        // requestCode.
        if (!hasRequiredLocationSettings()) {
            activity.startActivityForResult(Intent(ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
        }
    }

    override fun start() {
        component.trackingController.start()
    }

    override fun stop() {
        component.trackingController.stop()
    }

    override fun clearData() {
        // Empties the tables only; the sent marker and batch counter that TrackerDatabase keeps in
        // preferences stay.
        component.trackerDatabase.clear()
    }

    override fun useWifiOnlyDataTransfer(on: Boolean) {
        component.settingsProvider.setSettings(settings.copy(isWifiOnlyDataTransfer = on))
    }
}
