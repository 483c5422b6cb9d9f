/*
 * Reports the app's location, motion and contacts permission states to a remote event service, and
 * posts them again only when they change. While observing is on, each process resume starts a send
 * on a background scope, and the mutex lets only one of those sends run at a time. A send needs an
 * access token and the user id, which is fetched once and then cached. It then builds three events
 * and posts them if they differ from the last set that was posted in full. Any failure ends the
 * send silently and leaves the cache unchanged, so the next resume tries again.
 */
package nl.symevan.climatechange.internal.core.elastic

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nl.symevan.internal.climatechallenge.ApiFactory
import nl.symevan.internal.climatechallenge.Event
import nl.symevan.internal.climatechallenge.EventClient
import nl.symevan.internal.climatechallenge.EventService

class PermissionEventHandler(
    private val context: Context,
    private val appId: String,
    private val sdkVersion: String,
    endpointSupplier: () -> String,
    private val accessTokenSupplier: () -> String?,
) {
    /**
     * Created on first use, so every event from this handler instance carries the same session id.
     */
    private val sessionId by lazy { UUID.randomUUID().toString() }

    /**
     * Holds the events from the last fully successful post. The comparison in sendPermissionsAsync
     * depends on Event equality.
     */
    private val sentPermissions = HashSet<Event>()

    /**
     * SupervisorJob keeps one failed send from cancelling the scope, so later resume-triggered
     * sends still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Runs one send at a time, so the sent set and the user id are never read and written at once.
     */
    private val sendLock = Mutex()

    /**
     * Built on the first post or profile fetch, so endpointSupplier is read only once and later
     * endpoint changes are never seen.
     */
    private val eventClient by lazy {
        val endpoint = endpointSupplier()
        EventClient(endpoint, ApiFactory.create(EventService::class.java, endpoint))
    }

    private val osVersion = Build.VERSION.SDK_INT.toString()

    /**
     * Read once. API 24 and above take the first entry of the locale list, and older versions take
     * the single configured locale.
     */
    private val userLanguage: String by lazy {
        val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        currentLocale.language
    }

    // Re-sends the permission states whenever the app process comes to the foreground
    private val eventTriggerObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    scope.launch { sendLock.withLock { sendPermissionsAsync() } }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Tracks whether the observer is registered, so repeated calls with the same value never add
     * or remove it twice.
     */
    private var observing = false
    private var userId: String? = null

    fun setObserving(value: Boolean) {
        if (observing == value) return
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        if (value) {
            lifecycle.addObserver(eventTriggerObserver)
        } else {
            lifecycle.removeObserver(eventTriggerObserver)
        }
        observing = value
    }

    suspend fun getUserId(token: String): String {
        // Only a successful fetch is cached. A failed fetch leaves userId null, so the next call
        // tries again.
        return userId ?: fetchUserId(token).also { userId = it }
    }

    suspend fun sendPermissionsAsync() {
        // Without a token, nothing is sent until the next resume or direct call.
        val token = accessTokenSupplier() ?: return

        val userId = try {
            getUserId(token)
        } catch (ex: Throwable) {
            return
        }

        val permissionEvents = try {
            collectPermissionStates(userId)
        } catch (ex: Throwable) {
            return
        }

        // collectPermissionStates always returns three events. On the first send the set is empty
        // and 0 != 3, so all three are posted; after that, any changed state reposts all three.
        if (sentPermissions.size != permissionEvents.size ||
            !sentPermissions.containsAll(permissionEvents)
        ) {

            // If a post fails partway, the earlier events have already gone out but the cache is
            // not updated, so the whole set is reposted on the next send.
            try {
                permissionEvents.forEach { event ->
                    eventClient.postEvent(token, event)
                }
                with(sentPermissions) {
                    clear()
                    addAll(permissionEvents)
                }
            } catch (ex: Throwable) {
            }
        }
    }

    /**
     * Always returns exactly three events, in the order location, motion, contacts.
     */
    fun collectPermissionStates(userId: String): List<Event> {
        val items = ArrayList<Event>(2)

        // Below API 23 there are no runtime permissions. From API 29, a background grant reports
        // "always" and a fine-only grant reports "inUse". On API 23–28 a fine grant also covers
        // background access, so it reports "always".
        val locationStatus = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> "unavailable"
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                when {
                    context.checkSelfPermission(
                        "android.permission.ACCESS_BACKGROUND_LOCATION"
                    ) == PackageManager.PERMISSION_GRANTED ->
                        "always"
                    context.checkSelfPermission(
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == PackageManager.PERMISSION_GRANTED ->
                        "inUse"
                    else ->
                        "false"
                }
            }
            else -> {
                when (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")) {
                    PackageManager.PERMISSION_GRANTED -> "always"
                    else -> "false"
                }
            }
        }

        items.add(createEvent("location", locationStatus, userId))

        // Activity recognition became a runtime permission in API 29, so older versions report
        // "unavailable".
        val motionStatus = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                when (context.checkSelfPermission("android.permission.ACTIVITY_RECOGNITION")) {
                    PackageManager.PERMISSION_GRANTED -> "true"
                    else -> "false"
                }
            }
            else -> "unavailable"
        }

        items.add(createEvent("motion", motionStatus, userId))

        val contactsStatus = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                when (context.checkSelfPermission("android.permission.READ_CONTACTS")) {
                    PackageManager.PERMISSION_GRANTED -> "true"
                    else -> "false"
                }
            }
            else -> "unavailable"
        }

        items.add(createEvent("contacts", contactsStatus, userId))

        return items
    }

    /**
     * The metadata map repeats userId alongside fixed context and source tags. Building it
     * triggers the lazy userLanguage and sessionId on the first event.
     */
    fun createEvent(id: String, value: String, userId: String): Event {
        val values = mapOf(
            "context" to "scc",
            "appId" to appId,
            "os" to "android",
            "osVersion" to osVersion,
            "src" to "sdk",
            "userId" to userId,
            "userLang" to userLanguage,
            "sdkVersion" to sdkVersion,
            "sessionId" to sessionId
        )
        return Event(userId, "scc", values, "permission", id, value)
    }

    suspend fun fetchUserId(token: String): String {
        // Throws when the profile request fails, and sendPermissionsAsync catches this by ending
        // the send.
        return eventClient.getProfile(token).userId()
    }
}
