@file:JvmName("JsTrackerWebViewKt")

package tv.melsadex.sdk.android.infeed

/**
 * Removes HTML Tags from the input String.
 */
private fun String.stripHtmlTags(): String {
    // "a<b>c</b>" becomes "ac"; a "<" with no closing ">" stays.
    return replace("<[^>]*>".toRegex(), "")
}

internal fun String.sanitizeJs(): String {
    return stripHtmlTags()
}
