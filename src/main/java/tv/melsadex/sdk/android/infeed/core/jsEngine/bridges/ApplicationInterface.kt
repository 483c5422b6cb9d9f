package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * The app that shows the ad, as the ad core sees it.
 */
interface ApplicationInterface {
    fun bundleId(): String

    fun name(): String

    fun version(): String
}
