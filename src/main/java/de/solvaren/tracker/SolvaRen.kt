/*
 * Abstract API of the tracker, reached through the static instance property. An implementation is
 * set up with an Application, Settings and a Callback, then started and stopped, with results
 * delivered as Event objects to Callback.onEvent.
 */
package de.solvaren.tracker

import android.app.Activity
import android.app.Application
import android.app.Notification
import de.solvaren.tracker.internal.SolvaRenProvider

abstract class SolvaRen {

    companion object {

        /**
         * The getter asks SolvaRenProvider on every access and stores nothing in this class.
         */
        @JvmStatic
        val instance: SolvaRen get() = SolvaRenProvider.provide()
    }

    /**
     * Nullable, matching userToken(token), which also accepts null.
     */
    abstract val userToken: String?

    abstract val requiredPermissions: List<String>

    abstract val deniedRequiredPermissions: List<String>

    abstract val settings: Settings

    abstract fun isTrackingActive(): Boolean

    abstract fun initialize(
        application: Application,
        settings: Settings,
        callback: Callback
    )

    abstract fun userToken(
        token: String?
    )

    abstract fun hasRequiredPermissions(): Boolean

    abstract fun hasRequiredLocationSettings(): Boolean

    abstract fun notification(
        notification: Notification
    )

    abstract fun requestRequiredLocationSettings(
        activity: Activity,
        requestCode: Int
    )

    abstract fun start()

    abstract fun stop()

    abstract fun clearData()

    abstract fun useWifiOnlyDataTransfer(on: Boolean)

    /**
     * Single-method listener for Event values; callers can branch on event.type or on the sealed
     * subclasses.
     */
    interface Callback {

        fun onEvent(event: Event)
    }
}
