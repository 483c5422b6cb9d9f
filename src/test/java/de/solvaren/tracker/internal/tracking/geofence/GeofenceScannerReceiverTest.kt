/*
 * Builds geofencing intents by hand with the extras that GeofencingEvent reads, then passes them
 * straight to the receiver. `geofenceBytes` marshals a built Geofence into parcel bytes, the form
 * the geofence list extra holds. One test expects one GeofenceTrigger per geofence at the
 * triggering location. The other expects an error code to be logged with nothing stored.
 */
package de.solvaren.tracker.internal.tracking.geofence

import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.Geofence
import de.solvaren.tracker.*
import de.solvaren.tracker.impl.logging.Logger
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GeofenceScannerReceiverTest {

    private fun geofenceBytes(id: String): ByteArray {
        val geofence = Geofence.Builder().setRequestId(id).setCircularRegion(47.0, 8.0, 100f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build()
        val parcel = Parcel.obtain()
        (geofence as Parcelable).writeToParcel(parcel, 0)
        // The bytes are copied out by `marshall` before `recycle` hands the parcel back.
        return parcel.marshall().also { parcel.recycle() }
    }

    @Test
    fun eachTriggeringGeofenceIsRecordedAtTheTriggeringLocation() {
        initialize()
        val location = Location("gps").apply { latitude = 47.1; longitude = 8.2 }
        val intent = Intent(ACTION)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(geofenceBytes("home"), geofenceBytes("work")))
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)

        GeofenceScannerReceiver().onReceive(app, intent)

        val triggers = storedJson()
        assertEquals(listOf("home", "work"), triggers.map { it.getString("identifier") })
        triggers.forEach {
            assertEquals("GeofenceTrigger", it.getString("event"))
            // The EXIT transition is stored under its enum name.
            assertEquals("EXIT", it.getString("reason"))
            // Coordinates come from the triggering location (47.1, 8.2), not from the geofence
            // centre (47.0, 8.0).
            assertEquals(47.1, it.getDouble("latitude"), 0.0)
            assertEquals(8.2, it.getDouble("longitude"), 0.0)
        }
    }

    @Test
    fun geofencingErrorIsLoggedAndNothingRecorded() {
        initialize()
        // With error code 1000 present, no geofence is read, and the receiver only logs the code
        // under the tracker's tag.
        GeofenceScannerReceiver().onReceive(app, Intent(ACTION).putExtra("gms_error_code", 1000))

        assertEquals(0, storedJson().size)
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).any { it.msg == "GEOFENCE: GeofencingEvent error code: 1000" })
    }

    companion object {
        const val ACTION = "de.solvaren.tracker.action.GEOFENCE_TRIGGERED"
    }
}
