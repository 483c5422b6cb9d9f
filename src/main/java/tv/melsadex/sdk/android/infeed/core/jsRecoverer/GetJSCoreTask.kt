/*
 * Reads the stored ad core script on a background thread and passes the text, or null, to the
 * callback on the main thread. The context is held only weakly.
 */
package tv.melsadex.sdk.android.infeed.core.jsRecoverer

import android.content.Context
import android.os.AsyncTask

import java.lang.ref.WeakReference

class GetJSCoreTask(private val mCallback: (String?) -> Unit) : AsyncTask<WeakReference<*>, Void, String>() {
    override fun doInBackground(vararg weakContexts: WeakReference<*>?): String? {
        val contextReference = weakContexts[0]
        // If the reference is null or its context has been collected, no read is done and the
        // callback receives null.
        val context = contextReference?.get() as Context?
        return if (context != null) {
            AdCoreStorage.readCoreJs(context)
        } else null
    }

    override fun onPostExecute(result: String?) {
        mCallback(result)
    }
}
