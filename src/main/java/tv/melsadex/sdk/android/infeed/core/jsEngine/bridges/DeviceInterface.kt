package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * The device, as the ad core sees it.
 */
interface DeviceInterface {
    fun os(): String

    /** The API level as a number, e.g. "34". */
    fun osVersion(): String
}
