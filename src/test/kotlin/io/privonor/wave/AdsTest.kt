/*
 * Tests ad loading and the ad server client against a local test server. Loads through the public
 * API keep one ad per placement and type. Every kind of failure reaches the load listener, and
 * expiry and environment switches take effect. VAST and MRAID ads must also survive a Moshi round
 * trip.
 */
package io.privonor.wave

import io.privonor.wave.ad.AdType
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.network.AdRequest
import io.privonor.wave.network.AdServerClient
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.standin.AdServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own server.
     */
    private val server = startWave()

    @After
    fun close() = server.close()

    @Test
    fun loadKeepsEachTypeOfAdForItsPlacementWithTheBids() {
        val listener = RecordingAdListener()
        PrivonorWave.loadInterstitialAd("inter", listener)
        PrivonorWave.loadRewardedAd("rewarded", listener)
        awaitUntil { listener.loaded.size == 2 }

        assertTrue(PrivonorWave.isInterstitialAdAvailable("inter"))
        assertTrue(PrivonorWave.isRewardedAdAvailable("rewarded"))
        assertFalse(PrivonorWave.isInterstitialAdAvailable("other"))
        // The server records each ad request body as a parsed JSON map.
        val request = server.adRequests.first { it["placementId"] == "rewarded" }
        assertEquals("VIDEO_REWARDED", request["adType"])
        val bid = (request["bids"] as List<*>).single() as Map<*, *>
        assertEquals("stand-in", bid["bidderName"])
        assertEquals(10f, WaveManager.ads().take("rewarded")!!.rewardAmount)
    }

    @Test
    fun noFillServerErrorsAndUnparsableAnswersReachTheListener() {
        // This placement gets an empty answer, which requestAd turns into null and the load into a
        // no-fill error.
        server.noFill += "empty"
        val listener = RecordingAdListener()
        PrivonorWave.loadInterstitialAd("empty", listener)
        awaitUntil { listener.errors.size == 1 }
        assertEquals("No fill for empty", listener.errors[0].message)

        // url("/ad") now gives the server URL plus "/missing/ad"; the non-2xx answer makes call
        // throw WaveException.
        PrivonorWaveDebug.updateEnvironment(server.url + "/missing")
        PrivonorWave.loadInterstitialAd("broken", listener)
        awaitUntil { listener.errors.size == 2 }
        // The banner route answers HTML, which is no ad JSON.
        PrivonorWaveDebug.updateEnvironment(server.url + "/banner?placementId=x&")
        // url("/ad") now gives ".../banner?placementId=x&/ad": the path stays /banner and "/ad"
        // falls into the query string.
        PrivonorWave.loadInterstitialAd("html", listener)
        awaitUntil { listener.errors.size == 3 }

        assertTrue(listener.loaded.isEmpty())
        assertFalse(PrivonorWave.isInterstitialAdAvailable("empty"))
        assertFalse(PrivonorWave.isInterstitialAdAvailable("html"))
    }

    @Test
    fun anExpiredAdIsNoLongerAvailable() {
        // With zero seconds of life, the ad loads but is already expired when asked about.
        server.expirySeconds = 0
        val listener = RecordingAdListener()
        PrivonorWave.loadInterstitialAd("expiring", listener)
        awaitUntil { listener.loaded.isNotEmpty() }
        assertFalse(PrivonorWave.isInterstitialAdAvailable("expiring"))
    }

    @Test
    fun switchingTheEnvironmentIsReportedAndTheNextLoadGoesToTheNewUrl() {
        val changes = CopyOnWriteArrayList<Pair<String, String>>()
        PrivonorWaveDebug.listenToEnvironmentChange { changes += it }
        AdServerStandIn().use { other ->
            PrivonorWaveDebug.updateEnvironment(other.url)
            val listener = RecordingAdListener()
            PrivonorWave.loadInterstitialAd("moved", listener)
            awaitUntil { listener.loaded.isNotEmpty() }

            // The first pair is the environment set before the listener registered, so registering
            // reports the current value.
            assertEquals(listOf("custom" to server.url, "custom" to other.url), changes)
            assertEquals("moved", other.adRequests.single()["placementId"])
            // The load used the URL current at request time, not the one set at startup.
            assertTrue(server.adRequests.none { it["placementId"] == "moved" })
        }
    }

    @Test
    fun vastAndMraidPayloadsReadAndWrittenBackGiveTheSameJson() {
        server.mraidPlacements += "page"
        val adapter = waveMoshi.adapter(FullscreenAd::class.java)
        val ads = listOf("video" to FullscreenAd.Vast::class.java, "page" to FullscreenAd.MRAID::class.java).map { (placement, kind) ->
            val request = AdRequest(placement, AdType.INTERSTITIAL, PrivacyPreference(null, null, null), null, null, null, null, emptyList())
            val ad = AdServerClient.requestAd(request)!!
            assertEquals(kind, ad.javaClass)
            val json = adapter.toJson(ad)
            // Serialising the parsed copy gives identical JSON, so no field is lost or changed.
            assertEquals(json, adapter.toJson(adapter.fromJson(json)))
            ad
        }
        val vast = ads[0] as FullscreenAd.Vast
        assertEquals(server.url + "/media/video.mp4", vast.vastContent.media.resolve(DeviceSize(1080, 1920))!!.url)
        // The adFormat discriminator is written first.
        assertTrue(adapter.toJson(vast).startsWith("""{"adFormat":"vast","id":"""))
    }
}
