package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * The user's advertising choices, as the ad core sees them.
 */
interface UserInterface {
    fun systemOptout(): Boolean
}
