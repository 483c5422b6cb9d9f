package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/**
 * Receives the ad core's log lines.
 */
interface LoggerInterface {
    fun verbose(value: String)
}
