/*
 * Tests SDK initialization against a local test server whose adapter config each test sets. The
 * listener must hear completion or failure exactly once. Loads made before completion must wait
 * for it. Adapter failures are recorded per manifest. Privacy flags set afterwards must reach both
 * the adapters and the ad request.
 */
package io.privonor.wave

import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.init.AdapterInitializationException
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.standin.AdServerStandIn
import io.privonor.wave.standin.StandInAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializationTest {
    /**
     * The server is created directly, so each test points the SDK at it with updateEnvironment.
     */
    private val server = AdServerStandIn()

    @After
    fun close() = server.close()

    @Test
    fun initializeTellsTheListenerOnceAndRunsCallsQueuedBeforeIt() {
        // Three adapters are configured: one that initializes, one expected to time out, and a
        // class name that does not exist.
        server.adapters[StandInAdapter::class.java.name] = 1_000
        server.adapters[SilentAdapter::class.java.name] = 300
        server.adapters["io.privonor.wave.NoSuchAdapter"] = 1_000
        PrivonorWaveDebug.updateEnvironment(server.url)
        val listener = RecordingInitListener()
        val adListener = RecordingAdListener()

        PrivonorWave.initialize(application, "token", listener)
        // Called before initialization ends, so this load is held back.
        PrivonorWave.loadInterstitialAd("queued", adListener)
        // Gives a premature request time to show up if the load were not held.
        Thread.sleep(150)
        assertFalse(PrivonorWave.isInterstitialAdAvailable("queued"))
        assertTrue("nothing is requested before initialization ends", server.adRequests.isEmpty())

        // The held load runs once initialization completes, and then it succeeds.
        awaitUntil { adListener.loaded.isNotEmpty() }
        assertEquals(listOf("complete"), listener.events)
        assertTrue(WaveInitializer.isInitialized())
        assertTrue(PrivonorWave.isInterstitialAdAvailable("queued"))
        val failures = WaveManager.adapters.failures
        // The silent adapter fails with Timeout and the missing class with NotImplemented; only
        // the first adapter counts as initialized.
        assertEquals(AdapterInitializationException.Timeout, failures[AdapterManifest(SilentAdapter::class.java.name)])
        assertEquals(AdapterInitializationException.NotImplemented, failures[AdapterManifest("io.privonor.wave.NoSuchAdapter")])
        assertEquals(1, WaveManager.adapters.initializedAdapters.size)
    }

    @Test
    fun initializeWithNoAdapterConfiguredCompletes() {
        PrivonorWaveDebug.updateEnvironment(server.url)
        val listener = RecordingInitListener()
        // An empty adapter config must still complete, and a null token is accepted.
        PrivonorWave.initialize(application, dwhToken = null, listener = listener)
        awaitUntil { listener.events.isNotEmpty() }
        assertEquals(listOf("complete"), listener.events)
    }

    @Test
    fun configThatCannotBeFetchedReachesTheListenerAsAFailure() {
        // fetchAdapterConfigs now requests "/missing/config", which fails; initialization then
        // fails and isInitialized stays false.
        PrivonorWaveDebug.updateEnvironment(server.url + "/missing")
        val listener = RecordingInitListener()
        PrivonorWave.initialize(application, dwhToken = null, listener = listener)
        awaitUntil { listener.events.isNotEmpty() }
        assertTrue(listener.events.single().startsWith("failed"))
        assertFalse(WaveInitializer.isInitialized())
    }

    @Test
    fun privacySetAfterInitializationReachesTheAdaptersAndTheAdRequest() {
        server.adapters[StandInAdapter::class.java.name] = 1_000
        PrivonorWaveDebug.updateEnvironment(server.url)
        val listener = RecordingInitListener()
        PrivonorWave.initialize(application, dwhToken = null, listener = listener)
        awaitUntil { listener.events.isNotEmpty() }

        PrivonorWave.setCOPPA(true)
        PrivonorWave.setDoNotSell(true)
        PrivonorWave.setHasUserConsent(false)
        // The adapter collects the preferences it is given; the test waits until one has all three
        // flags as set.
        awaitUntil { StandInAdapter.privacyPreferences.any { it.coppa == true && it.ccpa == true && it.gdpr == false } }

        val adListener = RecordingAdListener()
        PrivonorWave.loadRewardedAd("privacy", adListener)
        awaitUntil { adListener.loaded.isNotEmpty() }
        // setCOPPA maps to coppa, setDoNotSell to ccpa and setHasUserConsent to gdpr in the
        // request's privacy object.
        assertEquals(mapOf("gdpr" to false, "ccpa" to true, "coppa" to true), server.adRequests.last()["privacy"])
    }
}
