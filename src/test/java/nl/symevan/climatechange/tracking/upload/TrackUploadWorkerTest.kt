package nl.symevan.climatechange.tracking.upload

import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.symevan.climatechange.ClimateChallenge
import nl.symevan.climatechange.ClimateChallengeDelegate
import nl.symevan.climatechange.tracking.database.TrackingDatabase
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode
import nl.symevan.climatechange.tracking.database.entities.Point
import nl.symevan.climatechange.tracking.database.entities.Track
import nl.symevan.climatechange.tracking.database.entities.TrackDetails
import nl.symevan.internal.climatechallenge.SdkCore
import nl.symevan.internal.climatechallenge.SdkTestSupport
import nl.symevan.internal.climatechallenge.SdkTestSupport.app
import nl.symevan.internal.climatechallenge.SdkTestSupport.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ClimateChallengeApiStandIn

@RunWith(RobolectricTestRunner::class)
class TrackUploadWorkerTest {

    private lateinit var api: ClimateChallengeApiStandIn
    private lateinit var challenge: ClimateChallenge
    private val database get() = TrackingDatabase.getInstance(app)
    private val transmissions = mutableListOf<String>()

    @Before
    fun setUp() {
        api = ClimateChallengeApiStandIn.start()
        challenge = ClimateChallenge.getInstance(app, "app-id")
        challenge.configure(endPointAPI = api.url())
        challenge.delegate = object : ClimateChallengeDelegate {
            override fun willShowView() {}
            override fun willHideView() {}
            override fun activationChanged(isActive: Boolean) {}
            override fun didTransmitLocationTrackingData(transmissionTimestamp: Long) {
                transmissions += "sent"
            }
            override fun onTransmitLocationTrackingDataFailed(transmissionTimestamp: Long) {
                transmissions += "failed"
            }
        }
    }

    @After
    fun tearDown() {
        SdkTestSupport.reset()
        api.stop()
    }

    private fun track(points: Int, finished: Boolean = true): Long = runBlocking {
        val id = database.trackDao().insert(Track(transitMode = TransitMode.cycling, start = 1_000))
        repeat(points) { database.pointDao().insert(Point(0, id, 52.0 + it * 0.001, 5.0, 1_000L + it, 0.0, 4f, 0f, 3f)) }
        if (finished) database.trackDao().endTrack(id, 9_000)
        id
    }

    private fun details(id: Long): TrackDetails = runBlocking { database.uploadDao().all.first() }.single { it.id == id }

    private fun runWorker(): Result = runBlocking { TestListenableWorkerBuilder<TrackUploadWorker>(app).build().doWork() }

    @Test
    fun uploadTracksRunsTheWorkerOnceANetworkIsThere() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val id = track(points = 2)
        challenge.preciseLocationTracker.uploadTracks(app)
        val work = WorkManager.getInstance(app).getWorkInfosByTag(TrackUploadWorker::class.java.name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)

        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        idleUntil { WorkManager.getInstance(app).getWorkInfoById(work.id).get().state == WorkInfo.State.SUCCEEDED }
        val sent = api.tracks.single()
        assertEquals(SdkCore.instance!!.settings.device().id(), sent["deviceId"].asString)
        assertEquals("bicycle", sent["transitMode"].asString)
        assertEquals(2, sent.getAsJsonArray("points").size())
        assertNotNull(details(id).uploadTimestamp)
        assertFalse(details(id).isUploadFailed)
        assertEquals(listOf("sent"), transmissions)
    }

    @Test
    fun onlyFinishedTracksNotYetUploadedAreSentAndAFailureIsRecorded() {
        val uploaded = track(points = 1)
        assertEquals(Result.success(), runWorker())
        val open = track(points = 1, finished = false)
        val refused = track(points = 0)

        assertEquals(Result.success(), runWorker())
        assertEquals(1, api.tracks.size)
        assertFalse(details(uploaded).isUploadFailed)
        assertNull(details(open).uploadTimestamp)
        assertTrue(details(refused).isUploadFailed)
        assertTrue(details(refused).uploadTimestamp!! > 0)
        assertEquals(listOf("sent", "failed"), transmissions)

        // A failed upload is tried again.
        runWorker()
        assertEquals(listOf("sent", "failed", "failed"), transmissions)
    }

    @Test
    fun failsWithoutADeviceIdAndRetriesOnNetworkErrors() {
        track(points = 1)
        val core = SdkCore.instance
        SdkCore.instance = null
        assertEquals(Result.failure(), runWorker())

        SdkCore.instance = core
        api.stop()
        assertEquals(Result.retry(), runWorker())
    }
}
