/*
 * Checks each JavaScript bridge object against Robolectric's device. Application and Device
 * describe the app and the platform. Preferences reads the default shared preferences but writes
 * elsewhere. User reports what AdServicesManager loaded. Network performs a script's request and
 * answers in JSON.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.MelsadexServerStandIn
import tv.melsadex.await
import tv.melsadex.network.NetworkFactory
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network.Network

@RunWith(RobolectricTestRunner::class)
class BridgesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun applicationAndDeviceDescribeTheAppAndTheDevice() {
        val application = Application(context)
        assertEquals(context.packageName, application.bundleId())
        assertEquals(context.applicationInfo.loadLabel(context.packageManager).toString(), application.name())
        val device = Device(context)
        assertEquals("android", device.os())
        assertEquals(Build.VERSION.SDK_INT.toString(), device.osVersion())
        assertTrue(device.screenWidth() > 0)
    }

    @Test
    fun preferencesReadTheDefaultPreferencesOfAnyTypeAndWriteTheirOwn() {
        val preferences = Preferences(context)
        preferences.set("s", "text")
        val app = PreferenceManager.getDefaultSharedPreferences(context)
        app.edit().putInt("i", 5).putBoolean("b", true).apply()
        assertEquals("text", preferences.get("s"))
        // Values of every type come back as strings, so the int 5 reads as "5" and the boolean as
        // "true". A missing key gives the empty string.
        assertEquals("5", preferences.get("i"))
        assertEquals("true", preferences.get("b"))
        assertEquals("", preferences.get("missing"))
        preferences.set("i", "x")
        assertEquals("x", preferences.get("i"))
        // The bridge's own write takes precedence when read, while the default preferences still
        // hold 5 and never receive "s".
        assertEquals(5, app.getInt("i", 0))
        assertFalse(app.contains("s"))
    }

    @Test
    fun userGivesTheAdvertisingIdAndOptOutOnceKnown() {
        Settings.Secure.putString(context.contentResolver, "advertising_id", "ad-1")
        Settings.Secure.putInt(context.contentResolver, "limit_ad_tracking", 1)
        // AdServicesManager loads in the background from the values set above, and User reads the
        // static result, so the wait has to come first.
        AdServicesManager(context).loadAdvertisingInfo()
        await { AdServicesManager.advertisingId != null }
        val user = User()
        assertEquals("ad-1", user.userId())
        assertTrue(user.systemOptout())
    }

    @Test
    fun networkAnswersTheScriptsRequests() {
        val standIn = MelsadexServerStandIn.start()
        System.setProperty(NetworkFactory.SERVER_PROPERTY, standIn.url())
        try {
            val answer = JSONObject(Network(context).request("GET", "https://cdn.example.invalid/media/sdk/1.0.3/remote_config_v4.json", "{\"X-A\":\"1\"}", ""))
            assertEquals(200, answer.getInt("status"))
            assertEquals(standIn.remoteConfig, answer.getString("body"))
            assertEquals("1", standIn.server.requests()[0].header("X-A"))
            // An unusable address gives status 0 in the answer instead of an exception.
            assertEquals(0, JSONObject(Network(context).request("GET", "not an address", "", "")).getInt("status"))
        } finally {
            System.clearProperty(NetworkFactory.SERVER_PROPERTY)
            standIn.stop()
        }
    }
}
