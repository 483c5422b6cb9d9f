package tv.melsadex.sdk.android.infeed.core.jsEngine

import org.json.JSONObject

/**
 * A call of the ad core's function [name] with [args], each written as JSON: e.g.
 * JsCommand("click", "title").toScript() gives `melsadexCore.click("title");`.
 */
class JsCommand(private val name: String, private vararg val args: Any?) {

    fun toScript(): String {
        val written = args.joinToString(",") { arg ->
            when (arg) {
                null -> "null"
                is String -> JSONObject.quote(arg)
                else -> JSONObject.wrap(arg)?.toString() ?: "null"
            }
        }
        return "$CORE_OBJECT.$name($written);"
    }

    companion object {
        /** The global object that the ad core script defines. */
        const val CORE_OBJECT = "melsadexCore"
    }
}
