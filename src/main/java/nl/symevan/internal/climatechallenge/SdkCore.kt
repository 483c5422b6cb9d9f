package nl.symevan.internal.climatechallenge

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * The SDK's core state, set up by ClimateChallengeImpl: its settings, among them this device's id.
 */
class SdkCore(context: Context) {

    val settings = Settings(context.getSharedPreferences("sccsdk_core", Context.MODE_PRIVATE))

    class Settings(private val preferences: SharedPreferences) {

        fun device(): Device = Device(preferences)
    }

    class Device(private val preferences: SharedPreferences) {

        /** A random id, made on first use and kept from then on. */
        fun id(): String = synchronized(Device::class.java) {
            preferences.getString(KEY_DEVICE_ID, null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_DEVICE_ID, it).apply() }
        }
    }

    companion object {
        private const val KEY_DEVICE_ID = "deviceId"

        @Volatile
        var instance: SdkCore? = null
    }
}
