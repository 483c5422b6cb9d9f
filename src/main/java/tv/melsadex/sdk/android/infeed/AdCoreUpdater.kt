/*
 * Keeps a locally stored AdCore script current through two chained asynchronous requests.
 * checkForUpdate sends a HEAD request and parses the Last-Modified header into epoch seconds. Only
 * a value newer than the one in AdCoreStorage triggers download, which fetches the file and saves
 * the body and that timestamp. The lastModified field carries the timestamp between the two
 * callbacks, so download must run only after a successful parse.
 */
package tv.melsadex.sdk.android.infeed

import android.content.Context
import android.text.TextUtils
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import tv.melsadex.logger.ConsoleLog
import tv.melsadex.logger.RemoteLog
import tv.melsadex.network.NetworkCall
import tv.melsadex.network.NetworkCallback
import tv.melsadex.network.NetworkFactory
import tv.melsadex.network.NetworkResponse
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.core.jsRecoverer.AdCoreStorage

class AdCoreUpdater(context: Context, remoteLog: RemoteLog) {
    /**
     * Weak references let callbacks run after the caller is gone without keeping the Context or
     * the log alive; each callback re-reads them and skips logging when they are cleared.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val remoteLogRef: WeakReference<RemoteLog> = WeakReference(remoteLog)
    /**
     * Holds epoch seconds from the latest parsed header; it is -1 until the first successful parse
     * and is read with !! when a download finishes.
     */
    private var lastModified: Long? = -1
    private val networkFactory = NetworkFactory()
    private val networkClient = networkFactory.createNetworkClient()
    private var headCall: NetworkCall? = null
    private var downloadCall: NetworkCall? = null
    private val tag = javaClass.simpleName

    fun checkForUpdate() {
        // The timeout is set on the shared client, so it also applies to any call made until
        // download resets it to 15000 ms.
        networkClient?.setTimeout(2000, TimeUnit.MILLISECONDS)
        val requestBuilder = networkFactory.createNetworkRequestBuilder()
        requestBuilder.url(CORE_URL)
        requestBuilder.head()

        headCall = networkClient?.newCall(requestBuilder.build())
        headCall?.enqueue(object : NetworkCallback {
            override fun onFailure(call: NetworkCall, e: Exception) {
                remoteLogRef.get()?.sendError(Exception("Unable to fetch the AdCore file HEAD, " + e.message))
            }

            override fun onResponse(call: NetworkCall, response: NetworkResponse) {
                // Only the headers are read, so the body is released on every branch.
                response.body().close()
                if (!response.isSuccessful) {
                    remoteLogRef.get()?.sendError(Exception("Unable to fetch the AdCore file HEAD, response not successful: code " + response.code()))
                } else {
                    val context = contextRef.get()

                    if (context == null) {
                        remoteLogRef.get()?.sendError(Exception("Fetching Adcore file: Context null after GET request"))
                        return
                    }
                    var dateHeader: String? = response.header("Last-Modified")

                    // A missing or empty header is only logged locally, so no update is attempted.
                    if (TextUtils.isEmpty(dateHeader)) {
                        ConsoleLog.d(tag, "Empty date header")
                        return
                    }

                    // A date that can't be parsed is logged by the parser, and nothing is downloaded.
                    lastModified = parseLastModified(dateHeader) ?: return
                    // Strictly newer wins: an equal stored timestamp means the file is current and
                    // nothing is downloaded.
                    if ((lastModified!!) > AdCoreStorage.getLastModified(context)) {
                        download()
                    } else {
                        ConsoleLog.v(tag, "Adcore up to date.")
                    }
                }
            }
        })
    }

    private fun download() {
        networkClient?.setTimeout(15000, TimeUnit.MILLISECONDS)
        val requestBuilder = networkFactory.createNetworkRequestBuilder()
        requestBuilder.url(CORE_URL)
        // the popId header carries the first character of the advertising ID
        val popId = AdServicesManager.advertisingId
        popId?.let {
            if (it.isNotEmpty()) {
                requestBuilder.header("popId", it[0].toString())
            }
        }

        downloadCall = networkClient?.newCall(requestBuilder.build())
        // Taken before enqueue, so the reported time includes queueing as well as transfer.
        val dateBeforeGet = Date()
        downloadCall?.enqueue(object : NetworkCallback {
            override fun onFailure(call: NetworkCall, e: Exception) {
                remoteLogRef.get()?.sendError(Exception("Unable to fetch the Adcore file, " + e.message))
            }

            override fun onResponse(call: NetworkCall, response: NetworkResponse) {
                val context = contextRef.get()

                if (context == null) {
                    response.body().close()
                    remoteLogRef.get()?.sendError(Exception("Fetching Adcore file: Context null after GET request"))
                    return
                }
                // The body is closed on the failure branches; on success its stream is handed to
                // writeCoreJs.
                if (!response.isSuccessful) {
                    response.body().close()
                    remoteLogRef.get()?.sendError(Exception("Unable to fetch the Adcore file, response not successful: code " + response.code()))
                } else {
                    // try to extract stream
                    val inputStream = response.body().byteStream()

                    AdCoreStorage.writeCoreJs(context, inputStream)
                    // The timestamp is stored after the write, so a later check compares against
                    // the version just saved.
                    AdCoreStorage.setLastModified(context, lastModified!!)
                    // The tm value is elapsed milliseconds, for example 1250 when the response
                    // arrives 1.25 s after the request was queued.
                    remoteLogRef.get()?.sendEvent("downloadAdCore", "tm", (Date().time - dateBeforeGet.time).toString())
                    ConsoleLog.i(tag, "Adcore updated.")
                }
            }
        })
    }

    private fun parseLastModified(dateString: String?): Long? {
        var lastDate: Long
        try {
            // Locale.US lets the English day and month abbreviations of HTTP dates parse whatever
            // the device language is.
            val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            val parsedDate = sdf.parse(dateString)
            // Milliseconds are truncated to whole seconds, so a parsed time of 5999 ms yields 5.
            lastDate = parsedDate.time / 1000
        } catch (e: ParseException) {
            remoteLogRef.get()?.sendError(Exception("Fail to parse Last-Modified date: " + e.message))
            return null
        }
        return lastDate
    }

    companion object {
        private const val CORE_URL = "https://sdk-assets.melsadex.tv/adcore.js.br"
    }
}
