/*
 * Runs the example host end to end under Robolectric's paused main looper. It starts an
 * AdServerStandIn server and launches ExampleHostActivity pointed at server.url, then polls. Each
 * poll drains the main looper and takes the next activity the app asked to start. If that activity
 * is AdActivity, the poll builds it and plays the user through it in watch. The loop ends when the
 * host has logged two "ad closed" lines, one per full-screen placement, or after 30 seconds. The
 * host's log is then printed and the count asserted.
 */
package io.privonor.wave.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import io.privonor.wave.R
import io.privonor.wave.ads.AdActivity
import io.privonor.wave.standin.AdServerStandIn
import io.privonor.wave.standin.StandInAdapter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts the example host app under Robolectric, which is the host here. It starts the ad-server
 * stand-in on loopback, naming the stand-in adapter, then the host activity, and does the system's
 * part: it starts each ad screen the SDK asks for, where a user watches the video to its end and
 * closes the end card. The host's callbacks are printed as it logged them.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostRun {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        // use closes the server when the block ends, whether the assertion passes or not. The
        // adapter entry is keyed by StandInAdapter's fully qualified class name.
        AdServerStandIn().use { server ->
            server.adapters[StandInAdapter::class.java.name] = 1_000
            val intent = Intent(application, ExampleHostActivity::class.java)
                .putExtra(ExampleHostActivity.EXTRA_AD_SERVER, server.url)
            Robolectric.buildActivity(ExampleHostActivity::class.java, intent).setup()

            val deadline = System.currentTimeMillis() + 30_000
            // Callbacks can reach the main looper only after later polls, so the loop re-idles
            // every 10 ms. The deadline keeps a run that never sees two closes from looping
            // forever.
            while (hostLog().count { it.startsWith("ad closed") } < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                // nextStartedActivity removes one recorded start per call and returns null when
                // none is left, so each AdActivity start is watched exactly once.
                val started = shadowOf(application).nextStartedActivity
                if (started?.component?.className == AdActivity::class.java.name) watch(started)
                Thread.sleep(10)
            }
            hostLog().forEach { println("$TAG: $it") }
            // Asserts exactly two, so a third close line fails the run as much as a missing one.
            assertTrue("the host saw both ads closed", hostLog().count { it.startsWith("ad closed") } == 2)
        }
    }

    /** A user watches the ad's video to its end, then closes the end card. */
    private fun watch(intent: Intent) {
        // setup() runs create, start and resume, so AdActivity has already taken its ad and built
        // its VideoView when the search runs.
        val screen = Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
        // single() throws unless exactly one VideoView is in the tree, so this walk-through fits
        // video ads only.
        val video = views(screen.window.decorView).filterIsInstance<VideoView>().single()
        // Robolectric plays no media. The shadow is given a 5_000 ms duration and the prepared
        // callback is fired by hand. Seeking to 5_000 then puts the position past every quartile
        // mark (1250, 2500 and 3750), so the final progress pass fires them all.
        shadowOf(video).setDuration(5_000)
        shadowOf(video).onPreparedListener.onPrepared(null)
        video.seekTo(5_000)
        shadowOf(video).onCompletionListener.onCompletion(null)
        // Drains what completion posted, such as the dismiss button's delayed show, before the
        // click.
        shadowOf(Looper.getMainLooper()).idle()
        // The safe call does nothing when no close_icon view is present. The ad then stays open
        // and the loop runs to its deadline.
        screen.findViewById<View>(R.id.close_icon)?.performClick()
    }

    /**
     * Flattens the view tree depth-first, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty()

    /**
     * Only messages logged under the host's tag, in logging order.
     */
    private fun hostLog(): List<String> = ShadowLog.getLogsForTag(TAG).map { it.msg }

    private companion object {
        const val TAG = ExampleHostActivity.TAG
    }
}
