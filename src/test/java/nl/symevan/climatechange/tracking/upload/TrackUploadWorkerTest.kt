/*
 * Tests TrackUploadWorker against the local API, with tracks written straight into
 * TrackingDatabase. One test checks the work that uploadTracks enqueues and what it sends once the
 * network constraint is met. Another checks that the enqueue goes to the WorkManager set up by the
 * startup provider. A third runs the worker directly to check which tracks it picks and how
 * failures, a stopped API and a missing SdkCore end.
 */
package nl.symevan.climatechange.tracking.upload

import androidx.work.ListenableWorker.Result
import androidx.work.*
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.climatechange.tracking.database.entities.*
import nl.symevan.internal.climatechallenge.*
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.idleUntil
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackUploadWorkerTest {

    @get:Rule
    val sdk = SdkRule()
    private val api get() = sdk.api
    private lateinit var challenge: ClimateChallenge
    private val database get() = TrackingDatabase.getInstance(app)
    private val delegate = SdkTestSupport.RecordingDelegate()

    @Before
    fun setUp() {
        challenge = ClimateChallenge.getInstance(app, "app-id")
        challenge.configure(endPointAPI = api.url())
        challenge.delegate = delegate
    }

    /**
     * Each point is 0.001 degrees further north and one millisecond later than the last; an
     * unfinished track gets no end time.
     */
    private fun track(points: Int, finished: Boolean = true): Long = runBlocking {
        val id = database.trackDao().insert(Track(transitMode = TransitMode.cycling, start = 1_000))
        repeat(points) { database.pointDao().insert(Point(0, id, 52.0 + it * 0.001, 5.0, 1_000L + it, 0.0, 4f, 0f, 3f)) }
        if (finished) database.trackDao().endTrack(id, 9_000)
        id
    }

    /**
     * Reads the first emission of all upload details and requires exactly one entry with the id.
     */
    private fun details(id: Long): TrackDetails = runBlocking { database.uploadDao().all.first() }.single { it.id == id }

    /**
     * Runs doWork directly, bypassing WorkManager and its constraints.
     */
    private fun runWorker(): Result = runBlocking { TestListenableWorkerBuilder<TrackUploadWorker>(app).build().doWork() }

    @Test
    fun uploadTracksRunsTheWorkerOnceANetworkIsThere() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val id = track(points = 2)
        challenge.preciseLocationTracker.uploadTracks(app)
        val work = WorkManager.getInstance(app).getWorkInfosByTag(TrackUploadWorker::class.java.name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // Tracks enqueued through uploadTracks need only a connected network.
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)

        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        idleUntil { WorkManager.getInstance(app).getWorkInfoById(work.id).get().state == WorkInfo.State.SUCCEEDED }
        val sent = api.tracks.single()
        assertEquals(SdkCore.instance!!.settings.device().id(), sent["deviceId"].asString)
        // The stored cycling mode is sent as bicycle.
        assertEquals("bicycle", sent["transitMode"].asString)
        assertEquals(2, sent.getAsJsonArray("points").size())
        assertTrue(details(id).uploadTimestamp!! > 0 && !details(id).isUploadFailed)
        assertEquals(listOf("sent"), delegate.told)
    }

    @Test
    fun uploadTracksEnqueuesOnTheWorkManagerThatTheAppsStartSetsUp() {
        // No test WorkManager is initialised here, so the enqueue works only because the startup
        // provider set one up.
        SdkTestSupport.runStartupProvider()
        challenge.preciseLocationTracker.uploadTracks(app)
        val work = WorkManager.getInstance(app).getWorkInfosByTag(TrackUploadWorker::class.java.name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
    }

    @Test
    fun sendsFinishedTracksNotYetUploadedAndRecordsFailures() {
        val uploaded = track(points = 1)
        assertEquals(Result.success(), runWorker())
        val open = track(points = 1, finished = false)
        // A track with no points is expected to be refused by the API.
        val refused = track(points = 0)
        assertEquals(Result.success(), runWorker())
        // The already uploaded track is not sent again, and the open one is skipped.
        assertEquals(1, api.tracks.size)
        assertFalse(details(uploaded).isUploadFailed)
        assertNull(details(open).uploadTimestamp)
        assertTrue(details(refused).isUploadFailed)
        // A failed upload still gets a timestamp, so a timestamp alone does not mean success.
        assertTrue(details(refused).uploadTimestamp!! > 0)
        // The third entry in told comes from this retry.
        runWorker() // a failed upload is tried again
        assertEquals(listOf("sent", "failed", "failed"), delegate.told)

        api.stop()
        // An unreachable API makes the worker ask for a retry.
        assertEquals(Result.retry(), runWorker())
        SdkCore.instance = null
        // Without SdkCore the worker returns failure instead of retrying.
        assertEquals(Result.failure(), runWorker())
    }
}
