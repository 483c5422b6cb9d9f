/*
 * Gives the JS ad engine device facts through @JavascriptInterface methods. Most values come from
 * DeviceAndContext using the application context, while brand and model are read from Build. os
 * and osVersion also implement DeviceInterface, which AdSession uses to tag remote log entries.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.utils.AndroidVersion
import tv.melsadex.sdk.android.utils.DeviceAndContext

/**
 * This class is the interface added to the web page on the ad rendering part.
 * It gives the ad rendering engine some info about the device.
 *
 * This class is used from Javascript.
 * All the methods on this class must be public and annotated with @JavascriptInterface
 */
internal class Device(context: Context): DeviceInterface {

    /**
     * Keeping the application context rather than the given one means the bridge does not retain
     * an Activity for as long as the page holds it.
     */
    private val appContext: Context = context.applicationContext

    @JavascriptInterface
    fun batteryLevel(): String {
        // The level is passed through as a String, exactly as DeviceAndContext formats it.
        return DeviceAndContext.getBatteryLevelPerc(appContext)
    }

    @JavascriptInterface
    fun batteryPowerSaving(): Boolean {
        val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isPowerSaveMode is only available from Lollipop (API 21), so older devices always report
        // false here.
        return if (AndroidVersion.isLollipopOrAbove()) {
            powerManager.isPowerSaveMode
        } else {
            false
        }
    }

    @JavascriptInterface
    fun brand(): String {
        // The manufacturer brand string comes straight from the build constants.
        return Build.BRAND
    }

    @JavascriptInterface
    fun carrier(): String {
        return DeviceAndContext.getCarrier(appContext)
    }

    @JavascriptInterface
    fun country(): String {
        return DeviceAndContext.getCountry(appContext)
    }

    @JavascriptInterface
    fun device(): String {
        // The model name, not a device family; family() is taken from DeviceAndContext instead.
        return Build.MODEL
    }

    @JavascriptInterface
    fun env(): String {
        return DeviceAndContext.getEnv()
    }

    @JavascriptInterface
    fun family(): String {
        return DeviceAndContext.getDeviceFamily(appContext)
    }

    @JavascriptInterface
    fun language(): String {
        return DeviceAndContext.getLocale(appContext)
    }

    @JavascriptInterface
    fun network(): String {
        return DeviceAndContext.getNetworkType(appContext)
    }

    @JavascriptInterface
    override fun os(): String {
        return DeviceAndContext.getOS()
    }

    @JavascriptInterface
    override fun osVersion(): String {
        return DeviceAndContext.getPlatformVersion(appContext)
    }

    @JavascriptInterface
    fun screenHeight(): Int {
        // Height and width are in pixels, read from the display metrics on every call.
        return DeviceAndContext.getDisplayMetrics(appContext).heightPixels
    }

    @JavascriptInterface
    fun screenWidth(): Int {
        return DeviceAndContext.getDisplayMetrics(appContext).widthPixels
    }
}
