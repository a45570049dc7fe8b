/*
 * Unit tests under Robolectric for the splash and VAST helpers. Invoking a
 * SplashTransitionCompletion must show the controller's WebView and detach the splash image. If
 * something fails during that step, the completion must swallow the failure. The VAST error macros
 * are checked for their output, and the tracker collector only for not throwing.
 */
package com.renlarix

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.View
import com.renlarix.sdk.ad.rendering.splashad.SplashAdController
import com.renlarix.sdk.ad.rendering.splashad.SplashTransitionCompletion
import com.renlarix.sdk.exception.Either
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.tracking.VastErrorMinusOneMacro
import com.renlarix.videoplayer.tracking.VastErrorZeroMacro
import com.renlarix.videoplayer.tracking.VastEventTrackerUrlRequestCollector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RenlarixHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun splashCompletionShowsTheWebViewAndRemovesTheImage() {
        // Starts INVISIBLE, so the check below shows that the completion made it VISIBLE.
        val webView = WebView(context).apply { visibility = View.INVISIBLE }
        val image = ImageView(context)
        val parent = FrameLayout(context).apply { addView(image) }

        SplashTransitionCompletion(image, SplashAdController(webView))()

        assertEquals(View.VISIBLE, webView.visibility)
        assertNull(image.parent)
        assertEquals(0, parent.childCount)
    }

    @Test
    fun aFailureInsideTheSplashCompletionIsLoggedNotThrown() {
        val webView = WebView(context)
        val image = ImageView(context)
        val parent = object : FrameLayout(context) {
            // Makes detaching the image fail, so the completion meets an exception inside.
            override fun removeView(view: View?) = throw IllegalStateException("detached")
        }
        parent.addView(image)

        SplashTransitionCompletion(image, SplashAdController(webView))()

        // The failed removal leaves the image in place; reaching this line means the completion
        // threw nothing.
        assertEquals(parent, image.parent)
    }

    @Test
    fun vastErrorMacrosAndTheTrackerCollector() {
        assertEquals("0", VastErrorZeroMacro(VastError(400)))
        assertEquals("-1", VastErrorMinusOneMacro(VastError(400)))
        // No assertion: both a failure and a URL must be accepted without throwing.
        VastEventTrackerUrlRequestCollector.emit(Either.Left(IllegalStateException("offline")))
        VastEventTrackerUrlRequestCollector.emit(Either.Right(Either.Right("https://tracker")))
    }
}
