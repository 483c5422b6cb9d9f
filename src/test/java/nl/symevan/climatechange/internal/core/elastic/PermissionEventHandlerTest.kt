/*
 * Tests the permission handler in two ways. Through the live challenge, returning to the app posts
 * the permission states to the API only when some state changed. Called directly,
 * collectPermissionStates maps granted permissions to names and values that depend on the API
 * level. Both tests rely on Robolectric's shadow application to grant permissions, and the second
 * forces SDK_INT and restores it.
 */
package nl.symevan.climatechange.internal.core.elastic

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.TimeUnit
import nl.symevan.internal.climatechallenge.SdkRule
import nl.symevan.internal.climatechallenge.SdkTestSupport
import nl.symevan.internal.climatechallenge.SdkTestSupport.activeChallenge
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PermissionEventHandlerTest {

    @get:Rule
    val sdk = SdkRule()

    @Test
    fun postsThePermissionStatesOnReturnToTheAppWhenTheyChanged() {
        val api = sdk.api
        val challenge = activeChallenge(api)
        // As the manifest's provider does at the app's start (Robolectric installs none).
        SdkTestSupport.runStartupProvider()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create()
        challenge.onActivityCreated(activity.get())
        activity.start().resume()
        // The first resume posts one event per permission, three in all, each formatted as
        // user:permission:name=value.
        idleUntil { api.events.size == 3 }
        assertEquals(
            listOf("user-1:permission:location=inUse", "user-1:permission:motion=false", "user-1:permission:contacts=false"),
            api.events,
        )
        Thread.sleep(500) // the handler notes what it sent once the last post is answered

        // Pausing and stopping, idling for a second, then starting and resuming again counts as
        // leaving the app and coming back.
        fun leaveAndReturn() {
            activity.pause().stop()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            activity.start().resume()
        }
        leaveAndReturn()
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        // Unchanged states produce no new post.
        assertEquals(3, api.events.size)

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        leaveAndReturn()
        // One changed permission makes the handler post all three states again, so the count goes
        // from three to six.
        idleUntil { api.events.size == 6 }
        assertEquals("user-1:permission:contacts=true", api.events.last())
    }

    @Test
    fun permissionStatesFollowTheApiLevel() {
        // The URL points at a closed local port and the token provider returns null; only
        // collectPermissionStates is called, so nothing is posted.
        val handler = PermissionEventHandler(app, "app-id", "1.0.0", { "http://127.0.0.1:9/" }, { null })
        // SDK_INT is restored in finally, so a failed assertion cannot leave the forced level in
        // place for later checks.
        fun states(sdk: Int): String {
            val saved = Build.VERSION.SDK_INT
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
            try {
                return handler.collectPermissionStates("u").joinToString { "${it.name}=${it.value}" }
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", saved)
            }
        }
        assertEquals("location=false, motion=false, contacts=false", states(35))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        assertEquals("location=inUse, motion=true, contacts=false", states(35))
        // At API 28 fine location already counts as always and motion is unavailable, because
        // background location and activity recognition permissions exist only from API 29.
        assertEquals("location=always, motion=unavailable, contacts=false", states(28))
        // Below API 23 there are no runtime permissions, so every state is unavailable.
        assertEquals("location=unavailable, motion=unavailable, contacts=unavailable", states(22))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // With background location also granted, API 35 reports always instead of inUse.
        assertEquals("location=always, motion=true, contacts=false", states(35))
    }
}
