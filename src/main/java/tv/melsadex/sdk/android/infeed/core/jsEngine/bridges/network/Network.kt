package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network

import android.content.Context
import android.webkit.JavascriptInterface
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import tv.melsadex.network.NetworkFactory
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface
import tv.melsadex.sdk.android.utils.DeviceAndContext

/**
 * This class is the interface added to the web page on the ad rendering part.
 * It makes the ad core's HTTP requests with the app's user agent. JavaScript calls come on the
 * WebView's bridge thread, so the request runs there and its answer is returned.
 */
internal class Network(context: Context) : NetworkInterface {

    private val appContext: Context = context.applicationContext
    private val networkFactory = NetworkFactory()

    /**
     * @param headers A JSON object of header names and values.
     * @param body The request body ("" for none), sent as JSON.
     * @return {"status": code, "body": text}, or {"status": 0, "error": text} when no answer came.
     */
    @JavascriptInterface
    fun request(method: String, url: String, headers: String, body: String): String {
        val result = JSONObject()
        try {
            val headerJson = if (headers.isEmpty()) JSONObject() else JSONObject(headers)
            val headerMap = headerJson.keys().asSequence().associateWith { headerJson.getString(it) }.toMutableMap()
            headerMap["User-Agent"] = DeviceAndContext.getUserAgent(appContext)
            val requestBody = if (body.isEmpty() && method != "POST" && method != "PUT") null
                else body.toRequestBody("application/json".toMediaTypeOrNull())
            val request = networkFactory.createNetworkRequestBuilder()
                .url(url)
                .headers(headerMap.toHeaders())
                .method(method, requestBody)
                .build()
            val response = networkFactory.createNetworkClient().newCall(request).execute()
            result.put("status", response.code())
            result.put("body", response.body().use { it.string() })
        } catch (e: Exception) {
            result.put("status", 0)
            result.put("error", e.toString())
        }
        return result.toString()
    }
}
