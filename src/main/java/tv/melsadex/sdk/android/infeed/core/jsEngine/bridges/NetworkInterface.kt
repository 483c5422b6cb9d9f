package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * Gives the ad core HTTP through the app.
 */
interface NetworkInterface
