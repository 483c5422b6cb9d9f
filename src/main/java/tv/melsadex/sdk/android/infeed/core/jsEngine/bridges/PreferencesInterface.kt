package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * Gives the ad core the app's default preferences to read and write.
 */
interface PreferencesInterface
