package tv.melsadex.sdk.android

/**
 * Why an ad could not be had: a code and a message for the developer.
 */
data class AdFailedReason(val code: Int, val message: String)
