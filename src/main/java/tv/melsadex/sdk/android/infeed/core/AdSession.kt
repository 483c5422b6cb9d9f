/*
 * Builds the parameters that tag remote log entries for one placement. They are the placement id,
 * a fixed "nat" type, app, SDK and OS details read from the bridge objects, and the system opt-out
 * as "1" or "0".
 */
package tv.melsadex.sdk.android.infeed.core

import tv.melsadex.logger.LoggableSession
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface

internal class AdSession(
        private val pid: Int,
        private val application: ApplicationInterface,
        private val device: DeviceInterface,
        private val sdk: SDKInterface,
        private val user: UserInterface,
) : LoggableSession {

    override fun mapParameters(): MutableMap<String, String> {
        return mapParameters(mutableMapOf())
    }

    /**
     * Values are read from the bridges on every call. Existing entries with the same keys are
     * overwritten, and the caller's own map is returned, not a copy.
     */
    override fun mapParameters(map: MutableMap<String, String>): MutableMap<String, String> {
        return map.apply {
            put("pid", pid.toString())
            put("type", "nat")
            put("app", application.name())
            put("bundle", application.bundleId())
            put("appv", application.version())
            put("sdk", sdk.version())
            put("med", sdk.mediator())
            put("os", device.os())
            put("osv", device.osVersion())
            put("opt", if (user.systemOptout()) "1" else "0")
        }
    }
}
