package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * Gives the ad core its own preferences to read and write, and the app's default preferences to
 * read.
 */
interface PreferencesInterface
