package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.content.ContentValues
import android.content.Context
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface
import tv.melsadex.logger.ConsoleLog

/**
 * This class is the interface added to the web page on the ad rendering part.
 * It gives the ad rendering engine its own shared preferences to write, and reads a key from them,
 * or from the default shared preferences (such as the consent values set there) when it holds none.
 *
 * This class is used from Javascript.
 * All the methods on this class must be public and annotated with @JavascriptInterface
 *
 * get returns an empty String if the value is not accessible.
 */
internal class Preferences(context: Context): PreferencesInterface {

    private val appContext: Context = context.applicationContext

    @JavascriptInterface
    fun get(key: String): String {
        val own = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        val sp = if (own.contains(key)) own else PreferenceManager.getDefaultSharedPreferences(appContext)

        try {
            return sp.getString(key, "")!!
        } catch (e: Exception) {
            // Nothing to do
        }

        try {
            return sp.getInt(key, 0).toString()
        } catch (e: Exception) {
            // Nothing to do
        }

        try {
            return sp.getBoolean(key, false ).toString()
        } catch (e: Exception) {
            // Nothing to do
        }

        return ""
    }

    @JavascriptInterface
    fun set(key: String, value: String) {
        val sp = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        sp.edit()?.let {
            it.putString(key, value)
            it.apply()
        } ?: run {
            ConsoleLog.w(ContentValues.TAG, "SP Editor is null when trying to set the $key value")
        }
    }

    companion object {
        // The ad core's own preferences, apart from the app's settings.
        private val NAME: String = Preferences::class.java.name
    }
}
