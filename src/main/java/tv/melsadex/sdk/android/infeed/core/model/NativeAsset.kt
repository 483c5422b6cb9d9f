package tv.melsadex.sdk.android.infeed.core.model

import org.json.JSONObject

/**
 * One part of a native ad: a text or an image address, with the id the ad core knows it by.
 */
class NativeAsset(val id: String, val text: String?, val url: String?) {

    companion object {
        /** {"id": "...", "text": "...", "url": "..."}; null for a missing object. */
        fun fromJson(json: JSONObject?): NativeAsset? {
            json ?: return null
            return NativeAsset(
                json.optString("id"),
                if (json.has("text")) json.getString("text") else null,
                if (json.has("url")) json.getString("url") else null
            )
        }
    }
}
