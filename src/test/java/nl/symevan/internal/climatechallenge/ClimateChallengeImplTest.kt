/*
 * Tests ClimateChallenge end to end under Robolectric with the local API. It covers creation of
 * the single instance and the order in which authentication checks network, location permission
 * and the token. It also covers showing and hiding the web app, swapping the device token through
 * UpdateMessagingTokenWorker, and the host app's ClimateChallengeManager switches that start and
 * stop tracking and choose the upload network. Delegate callbacks are collected in told and
 * compared as ordered lists, so the order of those calls is part of what is tested.
 */
package nl.symevan.internal.climatechallenge

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.location.LocationManager
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentActivity
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import ch.dorvovex.common.climatechallenge.ClimateChallengeManager
import com.fsck.k9.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.ClimateChallengeAuthResult
import nl.symevan.climatechange.ClimateChallengeNotification
import nl.symevan.climatechange.internal.core.push.UpdateMessagingTokenWorker
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.climatechange.tracking.service.ManualTrackingService
import nl.symevan.climatechange.tracking.upload.TrackUploadWorker
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.authenticate
import nl.symevan.internal.climatechallenge.SdkTestSupport.idleUntil
import nl.symevan.internal.climatechallenge.SdkTestSupport.jwt
import nl.symevan.internal.climatechallenge.SdkTestSupport.moveTo
import nl.symevan.webapp.ui.InternalBrowserActivity
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClimateChallengeImplTest {

    @get:Rule
    val sdk = SdkRule()
    private val api get() = sdk.api
    private val delegate = SdkTestSupport.RecordingDelegate()
    private val told get() = delegate.told

    @Test
    fun getInstanceCreatesTheChallengeOnce() {
        val first = ClimateChallenge.getInstance(app, "first")
        // The second app id is ignored, and the instance from the first call is returned.
        val second = ClimateChallenge.getInstance(app, "second")
        assertSame(first, second)
        assertEquals("first", (first as ClimateChallengeImpl).appId)
    }

    @Test
    fun authenticationNeedsNetworkLocationPermissionAndATokenTheApiAccepts() {
        val challenge = ClimateChallenge.getInstance(app, "app-id")
        challenge.delegate = delegate
        challenge.configure(endPointWeb = "https://web.example/", endPointAPI = api.url())
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)!!
        // Saved so the network can be restored after the no-network check.
        val network = connectivityManager.activeNetworkInfo
        val connectivity = shadowOf(connectivityManager)
        connectivity.setActiveNetworkInfo(null)
        // The network check comes first, before the missing location permission is noticed.
        assertEquals(ClimateChallengeAuthResult.ERROR_NO_NETWORK, authenticate(challenge, jwt("user-1")))

        connectivity.setActiveNetworkInfo(network)
        assertEquals(ClimateChallengeAuthResult.ERROR_NO_LOCATION_PERMISSION, authenticate(challenge, jwt("user-1")))

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With network and permission in place, a malformed token gives the generic error and
        // leaves the challenge inactive.
        assertEquals(ClimateChallengeAuthResult.ERROR_GENERIC, authenticate(challenge, "not-a-jwt"))
        assertFalse(challenge.isActive)

        assertEquals(ClimateChallengeAuthResult.SUCCESS, authenticate(challenge, jwt("user-1")))
        assertTrue(challenge.isActive)
        assertEquals(jwt("user-1"), challenge.jwtToken)
        // Only the successful attempt told the delegate anything.
        assertEquals(listOf("active=true"), told)
    }

    @Test
    fun interactShowsTheWebAppUntilBackOrDeactivate() {
        val challenge = ClimateChallenge.getInstance(app, "app-id")
        challenge.delegate = delegate
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        challenge.interact(host)
        // Before activation, interact starts nothing.
        assertNull(shadowOf(host).nextStartedActivity)

        SdkTestSupport.activeChallenge(api)
        // Drops what activation reported, so only the web app's callbacks are compared.
        told.clear()
        challenge.interact(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, intent.component!!.className)
        val browser = Robolectric.buildActivity(InternalBrowserActivity::class.java, intent).setup().get()
        // The first back press closes the shown web app and is consumed; with nothing shown, the
        // second is not.
        assertTrue(challenge.onBackPressed(host))
        assertTrue(browser.isFinishing)
        assertFalse(challenge.onBackPressed(host))

        challenge.interact(host)
        val next = Robolectric.buildActivity(InternalBrowserActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Deactivating also closes an open web app.
        challenge.deactivate(host)
        assertTrue(next.isFinishing)
        assertFalse(challenge.isActive)
        // Each show is followed by its hide, and deactivation reports active=false last.
        assertEquals(listOf("show", "hide", "show", "hide", "active=false"), told)
    }

    @Test
    fun updateMessagingTokenSwapsTheDeviceTokenAtTheApi() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val challenge = SdkTestSupport.activeChallenge(api)
        val workManager = WorkManager.getInstance(app)
        // Exactly one work item is expected to be waiting; its constraints are met and the test
        // waits until it succeeds.
        fun runEnqueued() {
            val work = workManager.getWorkInfosByTag(UpdateMessagingTokenWorker::class.java.name).get()
                .single { it.state == WorkInfo.State.ENQUEUED }
            WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            idleUntil { workManager.getWorkInfoById(work.id).get().state == WorkInfo.State.SUCCEEDED }
        }

        challenge.updateMessagingToken("token-a")
        runEnqueued()
        assertEquals(setOf("user-1:token-a"), api.deviceTokens)
        challenge.updateMessagingToken("token-b")
        runEnqueued()
        assertEquals(setOf("user-1:token-b"), api.deviceTokens)
        // The first request is the authentication. After it, token-a is posted, then deleted when
        // token-b replaces it, and token-b is posted.
        val requests = api.server.requests().drop(1) // after the authentication
        assertEquals(listOf("POST", "DELETE", "POST"), requests.map { it.method })
        // Requests carry the app's package name in X-App-Package.
        assertEquals(app.packageName, requests.last().header("X-App-Package"))
    }

    @Test
    fun theAppsSwitchTracksTheLocationWithItsNotificationAndUploadsEndedTracksAsTheCellularSwitchAllows() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val manager = ClimateChallengeManager.getInstance()
        // Reads the first emission of all upload details, where the newest track comes first.
        val tracks = { runBlocking { TrackingDatabase.getInstance(app).uploadDao().all.first() } }
        val shown = { notification: Notification -> notification.extras.getString(Notification.EXTRA_TITLE) }
        manager.setEnabled(app, true)
        // Enabling without the location permission starts no service.
        assertNull(shadowOf(app).nextStartedService) // no location permission

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val uploads = mutableListOf<NetworkType>()
        // Runs one tracking session with cellular upload off, then one with it on.
        for (cellular in listOf(false, true)) {
            manager.setCellularUploadEnabled(cellular)
            manager.setEnabled(app, true)
            // The service is built from the intent the manager started.
            val service = Robolectric.buildService(ManualTrackingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            val locations = shadowOf(app.getSystemService(LocationManager::class.java))
            idleUntil { locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }
            val foreground = shadowOf(service.get()).lastForegroundNotification
            // Without a host notification, the app's own title and icon are used.
            assertEquals(app.getString(R.string.scc_notification_title), shown(foreground))
            assertEquals(R.drawable.ic_climate_challenge_notification, foreground.smallIcon.resId)
            listOf(52.0, 52.001).forEach { moveTo(it) }
            idleUntil { tracks().first().pointCount == 2 }
            assertEquals(TransitMode.unknown, tracks().first().transitMode)

            val given = Notification.Builder(app, "host").setContentTitle("Tracking").build()
            manager.climateChallenge.updateNotification(ClimateChallengeNotification(notification = given))
            // The updated notification reaches the running service through another start command.
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            // Only the host's notification is showing, not the app's.
            idleUntil { notifications.allNotifications.map(shown) == listOf("Tracking") }

            manager.setEnabled(app, false)
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
            idleUntil { shadowOf(service.get()).isStoppedBySelf }
            assertNotNull(tracks().first().end)
            // Uploads of ended tracks need an unmetered network unless cellular upload is on, in
            // which case any connection will do.
            uploads += if (cellular) NetworkType.CONNECTED else NetworkType.UNMETERED
            val enqueued = WorkManager.getInstance(app).getWorkInfosByTag(TrackUploadWorker::class.java.name).get()
            // Work order is not assumed, so both lists are sorted before comparing; each round
            // adds one upload.
            assertEquals(uploads.sorted(), enqueued.map { it.constraints.requiredNetworkType }.sorted())
            // Restores the app's own notification, so the next round starts with it again.
            manager.climateChallenge.updateNotification(manager.mNotification) // back to the app's own
        }
        // Each round left one track.
        assertEquals(2, tracks().size)
    }
}
