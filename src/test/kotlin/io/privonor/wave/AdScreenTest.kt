/*
 * End-to-end tests of the full-screen ad screen under Robolectric. The show helper loads a
 * placement through the public API and waits for the load callback. It then calls the public show
 * method and builds AdActivity from the intent that call started. Each test drives the VideoView's
 * shadow through prepare, seek and completion and reads views by id. It then checks the show
 * listener's events and the tracker hits the test server counts; those hits are polled because
 * they arrive asynchronously.
 */
package io.privonor.wave

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import io.privonor.wave.ads.AdActivity
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.SparkleContainerLayout
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.standin.AdServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdScreenTest {
    private lateinit var server: AdServerStandIn
    private lateinit var host: Activity
    /**
     * One listener serves every show in a test, so its event list holds the whole sequence, errors
     * included.
     */
    private val listener = ShowListener()

    @Before
    fun start() {
        server = startWave()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun close() = server.close()

    @Test
    fun interstitialPlaysWithItsOptionsThenShowsTheEndCardAndCloses() {
        val screen = show("inter").get()
        // Showing takes the ad out of the cache; the second show at the end of this test relies on
        // that.
        assertFalse("the shown ad leaves the cache", PrivonorWave.isInterstitialAdAvailable("inter"))
        val video = screen.only<VideoView>()
        assertEquals("${server.url}/media/inter.mp4", shadowOf(video).videoURIString)
        assertTrue(screen.view(R.id.close_icon).isShown)
        assertTrue(screen.only<SparkleContainerLayout>().isShown)
        assertEquals("App for inter", screen.text(R.id.banner_title))
        assertEquals("4.5", screen.text(R.id.banner_rating_text))

        play(video, 5_000)
        assertEquals("5", screen.text(R.id.circle_countdown_text))
        // At 1300 of 5000 ms, 3.7 s remain and the countdown reads 4. The first quartile mark
        // (1250 ms) is passed but the midpoint (2500 ms) is not, which the tracker counts below
        // expect.
        video.seekTo(1_300)
        // Advancing the main looper clock lets the countdown update and the pop-up collapse timer
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000))
        assertEquals("4", screen.text(R.id.circle_countdown_text))
        assertTrue("the pop-up collapses", screen.view(R.id.collapsed_content).isShown)

        // With the default completion type, completion switches to the end card WebView.
        shadowOf(video).onCompletionListener.onCompletion(null)
        idle()
        val endCard = shadowOf(screen.only<WebView>()).lastLoadDataWithBaseURL.data
        assertEquals("<html><body>End card for inter</body></html>", endCard)
        screen.view(R.id.close_icon).performClick()
        assertTrue(screen.isFinishing)
        val fired = listOf(
            "impression", "vast-impression", "view", "video-start", "video-firstQuartile", "video-complete",
            "companion-creativeView", "video-close",
        )
        // Each listed tracker must be hit exactly once; polling avoids racing the background
        // requests.
        awaitUntil { fired.all { server.trackerHits(it) == 1 } }
        // There is no midpoint because the position stopped at 1300 ms, and no skip because the
        // video completed.
        assertEquals(0, server.trackerHits("video-midpoint") + server.trackerHits("video-skip"))
        assertEquals(listOf("shown inter", "closed inter"), listener.events)

        // The ad was taken by the first show, so this show reports an error instead of opening a
        // screen.
        PrivonorWave.showInterstitialAd(host, "inter", listener)
        awaitUntil { listener.events.size == 3 }
        assertEquals("error No ad loaded for inter", listener.events.last())
    }

    @Test
    fun rewardedAdGrantsItsRewardOnceWhenTheVideoCompletesAndLoops() {
        // LOOP makes completion restart the video instead of showing an end card.
        server.completionType = "LOOP"
        val screen = show("rewarded", rewarded = true).get()
        val video = screen.only<VideoView>()
        assertTrue("reward-granted close", screen.view(R.id.reward_close_container).isShown)
        play(video, 5_000)
        assertEquals("Reward in 5 s", screen.text(R.id.reward_countdown_text))

        // Seeking to the end first makes the replay visible as the position dropping back to 0.
        video.seekTo(5_000)
        shadowOf(video).onCompletionListener.onCompletion(null)
        assertEquals("the video replays", 0, video.currentPosition)
        // A second completion must not grant a second reward.
        shadowOf(video).onCompletionListener.onCompletion(null)
        idle()
        assertEquals(listOf("shown rewarded", "rewarded rewarded 10.0"), listener.events)
        assertTrue(screen.only<WebView?>() == null && !screen.isFinishing)
    }

    @Test
    fun frozenVideoStaysOnItsLastFrameUntilClosed() {
        // FREEZE keeps the last frame: no restart, no end card and no finish until the user
        // closes.
        server.completionType = "FREEZE"
        val screen = show("freeze").get()
        val video = screen.only<VideoView>()
        play(video, 5_000)
        video.seekTo(5_000)
        shadowOf(video).onCompletionListener.onCompletion(null)
        idle()
        assertEquals(5_000, video.currentPosition)
        assertTrue(screen.only<WebView?>() == null && !screen.isFinishing)
        screen.view(R.id.close_icon).performClick()
        assertEquals(listOf("shown freeze", "closed freeze"), listener.events)
    }

    @Test
    fun clicksOpenTheClickThroughAndPauseAndSkipAreTracked() {
        // The controller is kept so the pause and resume lifecycle can be driven later.
        val controller = show("click")
        val screen = controller.get()
        val video = screen.only<VideoView>()
        play(video, 5_000)
        // Both the video tap and the install button open the click-through, so two VIEW intents
        // are queued and each counts as a click.
        video.performClick()
        screen.view(R.id.install_button).performClick()
        repeat(2) {
            val opened = shadowOf(application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("${server.url}/store/click", opened.dataString)
        }
        // Pausing and resuming the activity must fire the pause and resume trackers once each.
        controller.pause().resume()
        // Closing before completion counts as a skip, which shows the end card instead of
        // finishing.
        screen.view(R.id.close_icon).performClick()
        idle()
        assertTrue("skipping shows the end card", screen.only<WebView?>() != null && !screen.isFinishing)
        awaitUntil {
            server.trackerHits("video-click") == 2 && server.trackerHits("click") == 2 &&
                listOf("video-pause", "video-resume", "video-skip").all { server.trackerHits(it) == 1 }
        }
        assertEquals(0, server.trackerHits("video-complete"))
        // Two clicks reach the listener and no close, since the screen is still on the end card.
        assertEquals(listOf("shown click", "clicked click", "clicked click"), listener.events)
    }

    @Test
    fun mraidAdShowsItsPayload() {
        server.mraidPlacements += "mraid"
        val screen = show("mraid").get()
        val page = shadowOf(screen.only<WebView>())
        // The MRAID payload arrives asynchronously, so the WebView content is polled.
        awaitUntil { page.lastLoadDataWithBaseURL?.data == "<html><body>MRAID payload-mraid</body></html>" }
        screen.view(R.id.close_icon).performClick()
        assertEquals(listOf("shown mraid", "closed mraid"), listener.events)
        awaitUntil { server.trackerHits("impression") == 1 && server.trackerHits("view") == 1 }
    }

    /** Loads [placementId], shows it through the public entry and runs the screen that started. */
    private fun show(placementId: String, rewarded: Boolean = false): ActivityController<AdActivity> {
        val loaded = RecordingAdListener()
        // Waiting for the load callback before showing makes sure the ad is in the cache when show
        // runs.
        if (rewarded) PrivonorWave.loadRewardedAd(placementId, loaded)
        else PrivonorWave.loadInterstitialAd(placementId, loaded)
        awaitUntil { loaded.loaded.isNotEmpty() }
        if (rewarded) PrivonorWave.showRewardedAd(host, placementId, listener)
        else PrivonorWave.showInterstitialAd(host, placementId, listener)
        // Robolectric records the intent passed to startActivity instead of launching it, so the
        // screen is built from that intent and taken through setup.
        return Robolectric.buildActivity(AdActivity::class.java, shadowOf(application).nextStartedActivity).setup()
    }

    private fun play(video: VideoView, durationMillis: Int) {
        shadowOf(video).setDuration(durationMillis)
        // Firing onPrepared starts playback; idle then runs the UI work it posted.
        shadowOf(video).onPreparedListener.onPrepared(null)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.view(id: Int): View = requireNotNull(findViewById(id))

    private fun Activity.text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * singleOrNull yields null for zero or several matches; a nullable type argument lets a test
     * assert that a view is absent.
     */
    private inline fun <reified T : View?> Activity.only(): T =
        tree(window.decorView).filterIsInstance<T>().singleOrNull() as T

    /**
     * Depth-first list of the view and all its descendants, root first.
     */
    private fun tree(view: View): List<View> =
        listOf(view) + (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { tree(group.getChildAt(it)) } }.orEmpty()

    private class ShowListener : PrivonorRewardedAdShowListener {
        // A copy-on-write list, because callbacks may come from other threads while the test reads
        // it.
        val events = CopyOnWriteArrayList<String>()
        override fun onAdShown(placementId: String) { events += "shown $placementId" }
        override fun onAdClicked(placementId: String) { events += "clicked $placementId" }
        override fun onAdClosed(placementId: String) { events += "closed $placementId" }
        override fun onUserRewarded(placementId: String, amount: Float) { events += "rewarded $placementId $amount" }
        override fun onError(error: WaveException) { events += "error ${error.message}" }
    }
}
