/*
 * Tests the banner flow against a local test server. Loading adds a WebView to the activity's
 * content view and tells the listener. Hide, show, auto-refresh, stop and destroy then act on that
 * view by placement id. A fetch failure reaches the listener as an error, and no view is added.
 */
package io.privonor.wave

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    private val server = startWave()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : PrivonorBannerAdListener {
        override fun onBannerLoaded(placementId: String) {
            events += "loaded $placementId"
        }

        override fun onError(error: WaveException) {
            events += "error"
        }
    }

    @After
    fun close() = server.close()

    /**
     * The banner is a WebView added directly under android.R.id.content; this returns null when
     * there is none or several.
     */
    private fun banner(): WebView? =
        activity.findViewById<ViewGroup>(android.R.id.content)!!.let { content ->
            (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<WebView>().singleOrNull()
        }

    @Test
    fun bannerLoadsShowsHidesRefreshesAndIsDestroyed() {
        // A 100 ms refresh interval keeps the auto-refresh part of the test short.
        PrivonorWave.loadBannerAd(activity, "top", PrivonorBannerConfig(refreshIntervalMillis = 100), listener)
        awaitUntil { events.isNotEmpty() }
        assertEquals(listOf("loaded top"), events)
        assertTrue(shadowOf(banner()).lastLoadDataWithBaseURL.data.contains("Banner 1 for top"))

        PrivonorWave.hideBannerAd("top")
        // Visibility changes arrive later on the main thread, so they are polled.
        awaitUntil { banner()!!.visibility == View.GONE }
        PrivonorWave.showBannerAd("top")
        awaitUntil { banner()!!.visibility == View.VISIBLE }

        PrivonorWave.startBannerAutoRefresh("top")
        awaitUntil { server.bannerRequests.size >= 2 }
        PrivonorWave.stopBannerAutoRefresh("top")
        // The first pause lets a refresh already in flight land before the count is taken.
        Thread.sleep(150)
        val requests = server.bannerRequests.size
        // 300 ms is three refresh intervals, so any refresh still scheduled would add requests.
        Thread.sleep(300)
        assertEquals(requests, server.bannerRequests.size)

        PrivonorWave.destroyBannerAd("top")
        awaitUntil { banner() == null }
    }

    @Test
    fun aBannerThatCannotBeFetchedReachesTheListenerAsAnError() {
        // The banner fetch now goes to a path the server does not serve, so call throws and no
        // view is added.
        PrivonorWaveDebug.updateEnvironment(server.url + "/missing")
        PrivonorWave.loadBannerAd(activity, "none", PrivonorBannerConfig(), listener)
        awaitUntil { events.isNotEmpty() }
        assertEquals(listOf("error"), events)
        assertNull(banner())
    }
}
