package tv.melsadex.sdk.android.engine.web.adServices

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Finds the advertising id and the user's ad-tracking choice. They are read from the system
 * settings that hold them ("advertising_id", "limit_ad_tracking"); the Google Play services id can't
 * be had here. The result is kept for every placement and handed to the listener on the main thread.
 */
class AdServicesManager(context: Context) {

    interface OnAdvertisingIdAvailableListener {
        fun onAdvertisingIdAvailable(advertisingId: String?, optOut: Boolean, source: String)
    }

    private val appContext: Context = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnAdvertisingIdAvailableListener? = null

    fun setOnAdvertisingIdAvailableListener(listener: OnAdvertisingIdAvailableListener?) {
        this.listener = listener
    }

    fun loadAdvertisingInfo() {
        handler.post {
            val resolver = appContext.contentResolver
            val id = Settings.Secure.getString(resolver, "advertising_id")?.takeIf { it.isNotEmpty() }
            val limited = Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0
            advertisingId = id
            optOut = limited
            listener?.onAdvertisingIdAvailable(id, limited, if (id != null) "settings" else "none")
        }
    }

    companion object {
        @Volatile
        var advertisingId: String? = null

        @Volatile
        var optOut: Boolean? = null
    }
}
