package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * The SDK that runs the ad core: its version and the mediator that asks for ads, if any.
 */
interface SDKInterface {
    fun version(): String

    fun mediator(): String
}
