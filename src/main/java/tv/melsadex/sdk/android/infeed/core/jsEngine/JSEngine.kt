/*
 * Runs the ad core's JavaScript in an engine. Callers first register each bridge under the global
 * name the script uses, then evaluate the core script, then send JsCommands. Each bridge type has
 * its own overload.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine

import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.LoggerInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.PreferencesInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface

/**
 * Runs the ad core's JavaScript, with the bridges it calls under their names.
 */
interface JSEngine {
    fun addJavascriptInterface(name: String, interfaceObject: CoreOutput)

    fun addJavascriptInterface(name: String, interfaceObject: UserInterface)

    fun addJavascriptInterface(name: String, interfaceObject: NetworkInterface)

    fun addJavascriptInterface(name: String, interfaceObject: LoggerInterface)

    fun addJavascriptInterface(name: String, interfaceObject: PreferencesInterface)

    fun addJavascriptInterface(name: String, interfaceObject: ApplicationInterface)

    fun addJavascriptInterface(name: String, interfaceObject: SDKInterface)

    fun addJavascriptInterface(name: String, interfaceObject: DeviceInterface)

    /**
     * Runs raw script text, such as the downloaded ad core.
     */
    fun evaluateScript(script: String)

    /**
     * Runs the call that the command's toScript renders, on the object named by CORE_OBJECT.
     */
    fun evaluateCommand(command: JsCommand)
}
