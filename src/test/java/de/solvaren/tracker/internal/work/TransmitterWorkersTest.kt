/*
 * Runs the two transmitter workers directly under Robolectric against a local collector and checks
 * what reaches it and what stays stored. Each test records Waypoint events through the injected
 * event recorder and runs a worker's doWork. It then reads the collector's received batches, the
 * TransmissionEvent list returned by initialize, and storedTypes(). Transmitter.collectorUrl is
 * shared state: it is pointed at the collector before each test and restored afterwards, so
 * startCollector, the test and stopCollector must run in that order.
 */
package de.solvaren.tracker.internal.work

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.Data
import de.solvaren.tracker.*
import de.solvaren.tracker.impl.di.Injector
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import de.solvaren.tracker.internal.network.Transmitter
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import standin.CollectorStandIn

@RunWith(RobolectricTestRunner::class)
class TransmitterWorkersTest {

    private lateinit var collector: CollectorStandIn
    /**
     * Read when the test instance is constructed, before startCollector changes it, so
     * stopCollector can put the original URL back.
     */
    private val defaultUrl = Transmitter.collectorUrl

    @Before
    fun startCollector() {
        collector = CollectorStandIn.start()
        Transmitter.collectorUrl = collector.url()
    }

    @After
    fun stopCollector() {
        Transmitter.collectorUrl = defaultUrl
        collector.stop()
    }

    /**
     * Every waypoint gets the same position, accuracy and provider, and only the time differs, so
     * tests tell events apart by time alone.
     */
    private fun recordWaypoints(vararg times: Long) = times.forEach {
        Injector.getComponent().eventRecorder.record(Waypoint(it, 47.0, 8.0, 5f, provider = "gps"))
    }

    private fun batchTransmitter() = TestListenableWorkerBuilder.from(app, EventBatchTransmitterWorker::class.java).build()

    /**
     * The input pairs become the worker's Data. With no pairs the worker runs on empty input and
     * keeps the wifi-only choice made in initialize.
     */
    private fun onDemand(vararg input: Pair<String, Any>) =
        TestListenableWorkerBuilder.from(app, OnDemandTransmitterWorker::class.java).setInputData(Data.Builder().putAll(mapOf(*input)).build()).build()

    /**
     * Lists the event field of each object in the batch's events array, in array order;
     * getJSONArray throws if the array is missing.
     */
    private fun JSONObject.eventNames() = getJSONArray("events").let { a -> List(a.length()) { a.getJSONObject(it).getString("event") } }

    @Test
    fun batchTransmitterSendsTheStoredEventsAndCleansThemUp() {
        val events = initialize(wifiOnly = false)
        recordWaypoints(1000, 2000)

        assertEquals(Result.success(), runBlocking { batchTransmitter().doWork() })

        // single() also proves that exactly one batch was posted for both waypoints.
        val batch = collector.batches().single()
        assertEquals(setOf("id", "sequential_id", "time_ms", "events"), batch.keys().asSequence().toSet())
        assertEquals(1, batch.getLong("sequential_id"))
        // The worker's own Work event travels after the two waypoints in the same batch.
        assertEquals(listOf("Waypoint", "Waypoint", "Work"), batch.eventNames())
        val success = events.single() as TransmissionEvent.Success
        assertEquals(batch.getLong("time_ms"), success.timestamp)
        // trackedFrom is the earliest recorded time, 1000, while trackedTo equals the transmission
        // timestamp rather than the last waypoint's 2000.
        assertEquals(1000, success.trackedFrom)
        assertEquals(success.timestamp, success.trackedTo)
        // Sent events are deleted from the store once the collector accepts them.
        assertEquals(emptyList<String>(), storedTypes())
    }

    @Test
    fun refusedBatchIsReportedAndItsEventsKept() {
        val events = initialize(wifiOnly = false)
        recordWaypoints(1000)
        // Same server but a different path, which the collector answers with 404.
        Transmitter.collectorUrl = collector.url().removeSuffix(CollectorStandIn.PATH) + "/elsewhere"

        // A refused batch still ends as success, not retry; the refusal shows up only as an Error
        // event.
        assertEquals(Result.success(), runBlocking { batchTransmitter().doWork() })

        assertEquals(404, (events.single() as TransmissionEvent.Error).errorCode)
        assertEquals(listOf("Waypoint", "Work"), storedTypes())
    }

    @Test
    fun onDemandHonoursWifiOnlyAndTheExtraCount() = runTest {
        val events: List<Event> = initialize(wifiOnly = true)
        recordWaypoints(1000, 2000, 3000)

        // Not on Wi-Fi: nothing is sent.
        onDemand().doWork()
        assertEquals(0, collector.batches().size)

        // The input lifts wifi-only and sends two events.
        onDemand(OnDemandTransmitterWorker.extraWifiOnlyKey to false, OnDemandTransmitterWorker.extraEventsCountKey to 2).doWork()
        // The count of 2 caps the batch, so only the first two of the three waypoints are sent and
        // the third stays stored.
        assertEquals(listOf("Waypoint", "Waypoint"), collector.batches().single().eventNames())

        // On Wi-Fi the rest follows: the third waypoint and both runs' checker events.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        assertEquals(Result.success(), onDemand().doWork())
        // As in the first test, each run stores one Work event, so the three runs leave three Work
        // entries behind the third waypoint.
        assertEquals(listOf("Waypoint", "Work", "Work", "Work"), collector.batches()[1].eventNames())
        // The first run, held back by wifi-only, reports no success, so only two of the three runs
        // count.
        assertEquals(2, events.count { it is TransmissionEvent.Success })
    }
}
