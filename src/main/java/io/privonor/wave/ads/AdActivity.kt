/*
 * Shows one cached full-screen ad per screen and reports its lifecycle. start stores the show
 * listener in a static map by placement and launches this screen with the placement and type as
 * extras. onCreate takes the ad and builds either a VideoView with its optional countdown, install
 * button and pop-up, or a JavaScript WebView for MRAID. It then adds the dismiss button and fires
 * impressions. The progress runnable drives the countdown and quartiles while the video plays.
 * Skip, completion, back and errors all end in close or fail, each of which finishes the screen
 * once.
 */
package io.privonor.wave.ads

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import io.privonor.wave.DeviceSize
import io.privonor.wave.WaveException
import io.privonor.wave.WaveManager
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.UIOptions.Video.CompletionType
import io.privonor.wave.dsp.domain.fullscreen.UIOptions.Video.InstallButton.AnimationType
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView.CountDownType
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView.DismissButtonType
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.FoldableBannerView
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.SparkleContainerLayout
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEvent
import io.privonor.wave.hide
import io.privonor.wave.network.AdServerClient
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.show
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's full-screen ad screen. It takes the kept ad of its placement out of the cache and plays
 * a [FullscreenAd.Vast] video, then its end card, or shows a [FullscreenAd.MRAID] page, with the
 * controls of the ad's [UIOptions]. It fires the ad's trackers and tells the show listener.
 * Every timeout of the options is read as milliseconds.
 */
class AdActivity : Activity() {
    /**
     * All delayed UI work goes through this handler, so removeCallbacksAndMessages(null) cancels
     * all of it in one call.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Records events already fired, so START and the quartiles fire at most once per screen even
     * though each progress tick re-checks them.
     */
    private val reached = mutableSetOf<VastEvent>()
    private lateinit var placementId: String
    private lateinit var ad: FullscreenAd
    private lateinit var root: FrameLayout
    private lateinit var dismiss: DismissButtonView
    private var listener: PrivonorAdShowListener? = null
    private var rewarded = false
    private var video: VideoView? = null
    private var countDown: CountDownView? = null
    /**
     * Set on the first completion only, so COMPLETE and the reward fire once even when the video
     * loops.
     */
    private var completed = false
    /**
     * True only when onPause stopped a playing video, so onResume restarts playback just in that
     * case.
     */
    private var paused = false

    /** Moves the countdown and fires the quartiles while the video plays. */
    private val progress = object : Runnable {
        override fun run() {
            val video = video ?: return
            val duration = video.duration
            val position = video.currentPosition
            // A non-positive duration means the player is not ready yet, so nothing is reported.
            if (duration > 0) {
                countDown?.updateProgress(position, duration)
                // The thresholds use integer division. A 10_001 ms video gives marks at 2500, 5000
                // and 7500 ms, so a position of 6000 fires FIRST_QUARTILE and MID_POINT.
                QUARTILES.forEachIndexed { i, event -> if (position >= duration / 4 * (i + 1)) vastEvent(event) }
            }
            // The runnable reposts itself every 250 ms only while the video plays. Whoever
            // restarts playback must post it again.
            if (video.isPlaying) mainHandler.postDelayed(this, PROGRESS_MILLIS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing placement extra crashes the screen here, before any listener is known.
        placementId = requireNotNull(intent.getStringExtra(EXTRA_PLACEMENT))
        // Any other type, including a missing extra, is treated as an interstitial.
        rewarded = intent.getStringExtra(EXTRA_TYPE) == AdType.VIDEO_REWARDED.name
        // The listener is looked up before the ad, so fail can still report a missing ad to it.
        listener = listeners[placementId]
        ad = WaveManager.ads().take(placementId) ?: return fail("No ad loaded for $placementId")
        root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        setContentView(root)
        when (val ad = ad) {
            is FullscreenAd.Vast -> playVideo(ad)
            is FullscreenAd.MRAID -> showPage(ad)
        }
        // When playVideo has failed, the rest of onCreate is skipped. No impressions or onAdShown
        // are then sent for an ad that was never shown.
        if (isFinishing) return
        // Before completion this button fires SKIP and moves to the end card. After completion,
        // and always for MRAID, it closes the screen.
        dismiss = dismissButton(ad.uiOptions?.video?.skipButton) {
            if (ad is FullscreenAd.Vast && !completed) {
                vastEvent(VastEvent.SKIP)
                showEndCard()
            } else {
                close()
            }
        }
        val vastImpressions = (ad as? FullscreenAd.Vast)?.vastContent?.impressions.orEmpty()
        // Impressions fire when the screen is built, not when the video starts. They cover the
        // ad's own trackers, the VAST impressions and the view URL when set.
        track(ad.impressionTrackers + vastImpressions + listOfNotNull(ad.privonorViewUrl))
        listener?.onAdShown(placementId)
    }

    override fun onPause() {
        super.onPause()
        val video = video ?: return
        if (video.isPlaying) {
            video.pause()
            paused = true
            // PAUSE and RESUME pass once = false, so every pause and resume fires its trackers
            // again.
            vastEvent(VastEvent.PAUSE, once = false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            paused = false
            video?.start()
            // The progress chain stopped while the video was paused, so it is posted again here.
            mainHandler.post(progress)
            vastEvent(VastEvent.RESUME, once = false)
        }
    }

    /**
     * Back closes the ad at any time, with CLOSE tracking, even while a skip button is still
     * hidden.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = close()

    override fun onDestroy() {
        // Cancels the progress chain and every pending show or collapse, which would otherwise
        // touch views of the finished screen.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun playVideo(ad: FullscreenAd.Vast) {
        val media = ad.vastContent.media.resolve(deviceSize()) ?: return fail("No video for $placementId")
        val options = ad.uiOptions?.video
        video = VideoView(this).apply {
            // Playback starts only once the player is prepared; START fires then and the progress
            // chain begins.
            setOnPreparedListener {
                start()
                vastEvent(VastEvent.START)
                mainHandler.post(progress)
            }
            setOnCompletionListener { onVideoComplete() }
            // Returning true marks the error as handled, so VideoView neither shows its own dialog
            // nor calls the completion listener.
            setOnErrorListener { _, what, _ ->
                fail("Playing the video of $placementId failed ($what)")
                true
            }
            setOnClickListener { videoClick() }
            setVideoURI(Uri.parse(media.url))
        }
        root.addView(video, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
        // A countdown exists only when the skip button has one; its hide flag creates the view but
        // keeps it GONE.
        options?.skipButton?.countdown?.let { countdown ->
            countDown = CountDownView(this).apply {
                setCountDownType(CountDownType.fromUiType(countdown.type, rewarded))
                if (countdown.hide == true) hide()
            }
            root.addView(countDown, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.START))
        }
        options?.installButton?.let { install ->
            val icon = ImageView(this).apply { setOnClickListener { videoClick() } }
            // With the sparkles animation, the icon is wrapped and the wrapper is the view that is
            // shown and started.
            val sparkles = if (install.animationType == AnimationType.SPARKLES) SparkleContainerLayout(this) else null
            sparkles?.addView(icon)
            val button = sparkles ?: icon
            button.hide()
            root.addView(button, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
            image(install.icon.url, icon::setImageURI)
            // Timeouts are milliseconds; the icon image may arrive before or after this reveal.
            mainHandler.postDelayed({
                button.show()
                sparkles?.start()
            }, install.timeout)
        }
        options?.popUp?.let { popUp ->
            val banner = FoldableBannerView(this).apply {
                setTitle(popUp.title)
                setRating(popUp.rating.orEmpty())
                setInstallClickListener { videoClick() }
                hide()
            }
            root.addView(banner, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
            image(popUp.icon.url, banner::setIconUri)
            mainHandler.postDelayed({ banner.show() }, popUp.timeout)
            // The collapse counts from the same start, so a timeout of 2000 and a minimizeTimeout
            // of 3000 collapse the banner at 5000 ms.
            mainHandler.postDelayed({ banner.collapse() }, popUp.timeout + popUp.minimizeTimeout)
        }
    }

    private fun onVideoComplete() {
        // One last pass at the end position fires any quartile that fell between the 250 ms
        // samples.
        progress.run()
        if (!completed) {
            completed = true
            vastEvent(VastEvent.COMPLETE)
            // The reward goes only to rewarded screens, only through a rewarded listener; a null
            // amount is reported as 0.
            if (rewarded) (listener as? PrivonorRewardedAdShowListener)?.onUserRewarded(placementId, ad.rewardAmount ?: 0f)
        }
        // Shown at once on completion, even if the skip timeout has not passed yet.
        dismiss.show()
        // Without options, completion behaves as SKIP and moves on to the end card.
        when (ad.uiOptions?.video?.completionType ?: CompletionType.SKIP) {
            CompletionType.SKIP -> showEndCard()
            // completed stays true on later rounds, so no further COMPLETE or reward is fired, and
            // the quartiles remain in reached.
            CompletionType.LOOP -> video?.run {
                seekTo(0)
                start()
                mainHandler.post(progress)
            }
            // VideoView keeps showing the last frame once playback ends.
            CompletionType.FREEZE -> Unit
        }
    }

    /** The companion, unless the options hide it; without one the screen closes. */
    private fun showEndCard() {
        // Reached only for video ads: from the skip click before completion, or from SKIP
        // completion.
        val ad = ad as FullscreenAd.Vast
        val companion = ad.vastContent.companion.resolve(deviceSize())
        if (companion == null || ad.uiOptions?.endCard?.hide == true) return close()
        // Cancelling here also drops the video's pending button, pop-up and progress tasks before
        // their views go.
        mainHandler.removeCallbacksAndMessages(null)
        video?.stopPlayback()
        video = null
        // Removing all views also drops the old dismiss button, which is why a new one is made
        // below.
        root.removeAllViews()
        val view = when (companion) {
            is VastContent.Companion.Html ->
                webView().apply { loadDataWithBaseURL(null, companion.content, "text/html", "utf-8", null) }
            is VastContent.Companion.IFrame -> webView().apply { loadUrl(companion.content) }
            is VastContent.Companion.Static -> ImageView(this).apply { image(companion.resource.url, this::setImageURI) }
        }
        // The whole companion view takes clicks; for web views this relies on the touch listener
        // set in webView.
        view.setOnClickListener { click(companion.clickThrough, companion.clickTracking) }
        root.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // Goes through track rather than vastEvent, so CREATIVE_VIEW is not recorded in reached.
        track(companion.eventTracking.urls(VastEvent.CREATIVE_VIEW))
        dismiss = dismissButton(ad.uiOptions?.endCard?.skipButton) { close() }
    }

    private fun showPage(ad: FullscreenAd.MRAID) {
        val page = webView()
        root.addView(page, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The payload is fetched off the main thread and loaded back on it; onAdShown has already
        // fired by then, so a failed fetch reaches the listener as onError after onAdShown.
        cpuExecutor {
            try {
                val payload = AdServerClient.fetchMraidPayload(ad.payloadIdentifier)
                uiExecutor { page.loadDataWithBaseURL(null, payload, "text/html", "utf-8", null) }
            } catch (e: Exception) {
                uiExecutor { fail("Loading the MRAID payload of $placementId failed") }
            }
        }
    }

    /** The skip or close button of [skipButton], shown after its timeout; without one a plain close button. */
    private fun dismissButton(skipButton: UIOptions.SkipButton?, onClick: () -> Unit) = DismissButtonView(this).apply {
        setButtonType(skipButton?.let { DismissButtonType.fromUiType(it.type, rewarded) } ?: DismissButtonType.CLOSE)
        setOnClickListener { onClick() }
        hide()
        root.addView(this, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // The button starts hidden; without a timeout it appears on the next main loop turn, while
        // a timeout of 3000 holds it back for 3 s.
        mainHandler.postDelayed({ show() }, skipButton?.timeout ?: 0)
    }

    /** A WebView whose taps reach its click listener, which a WebView never calls itself. */
    private fun webView() = WebView(this).apply {
        settings.javaScriptEnabled = true
        // Returning false still lets the WebView handle the touch for its own content.
        setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) view.performClick()
            false
        }
    }

    private fun videoClick() {
        // Only video screens create the views that call this, so the cast holds for them.
        val clicks = (ad as FullscreenAd.Vast).vastContent.videoClicks
        click(clicks.clickThrough, clicks.clickTrackings)
    }

    /** Fires the click trackers, tells the listener and opens [clickThrough]. */
    private fun click(clickThrough: String?, clickTrackings: Collection<String>) {
        track(clickTrackings + listOfNotNull(ad.privonorClickUrl))
        listener?.onAdClicked(placementId)
        // Without a click-through, only the trackers and the callback happen.
        if (clickThrough != null) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough)))
            } catch (e: ActivityNotFoundException) {
                // No app on the device opens the click-through.
            }
        }
    }

    private fun close() {
        // Guards against reporting twice, such as back being pressed right after the close button.
        if (isFinishing) return
        vastEvent(VastEvent.CLOSE)
        // Removed before the callback, so a new show of this placement started from onAdClosed
        // keeps its own listener.
        listeners.remove(placementId)
        listener?.onAdClosed(placementId)
        finish()
    }

    private fun fail(message: String) {
        // The same once-only guard as close, though fail fires no CLOSE tracking.
        if (isFinishing) return
        listeners.remove(placementId)
        listener?.onError(WaveException(message))
        finish()
    }

    /** Fires the video's trackers of [event]; [once] keeps them to the first time the screen reaches it. */
    private fun vastEvent(event: VastEvent, once: Boolean = true) {
        val tracking = (ad as? FullscreenAd.Vast)?.vastContent?.eventTracking ?: return
        // The first START is added to reached and fires; a repeat returns false from add and fires
        // nothing. once = false skips the check entirely.
        if (!once || reached.add(event)) track(tracking.urls(event))
    }

    /**
     * Each URL becomes its own CPU executor task, and the caller does not wait for it.
     */
    private fun track(urls: Collection<String>) = urls.forEach { url -> cpuExecutor { AdServerClient.track(url) } }

    /** Downloads [url] once into the cache and hands the file's uri, unless empty, to [show] on the main thread. */
    private fun image(url: String, show: (Uri) -> Unit) = cpuExecutor {
        // Keyed by the url's hashCode in cacheDir, so a repeated url reuses the earlier download,
        // even across screens.
        val file = File(cacheDir, "wave-" + url.hashCode())
        if (!file.exists()) {
            // Writing to a .part file and then renaming keeps a half-written download from passing
            // the exists check.
            val part = File(file.path + ".part")
            URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
        }
        if (file.length() > 0) uiExecutor { show(Uri.fromFile(file)) }
    }

    private fun deviceSize() = resources.displayMetrics.let { DeviceSize(it.widthPixels, it.heightPixels) }

    companion object {
        private const val EXTRA_PLACEMENT = "io.privonor.wave.placementId"
        private const val EXTRA_TYPE = "io.privonor.wave.adType"
        /**
         * The progress tick, which bounds how late a quartile or countdown update can be.
         */
        private const val PROGRESS_MILLIS = 250L
        /**
         * The three quarter marks; COMPLETE comes from the completion callback instead.
         */
        private val QUARTILES = listOf(VastEvent.FIRST_QUARTILE, VastEvent.MID_POINT, VastEvent.THIRD_QUARTILE)

        /** Show listeners by placement, since a listener cannot travel in an Intent. */
        private val listeners = ConcurrentHashMap<String, PrivonorAdShowListener>()

        fun start(activity: Activity, placementId: String, type: AdType, listener: PrivonorAdShowListener?) {
            // A null listener also clears any listener left from an earlier show of this
            // placement, so old callbacks do not reach this show.
            if (listener != null) listeners[placementId] = listener else listeners.remove(placementId)
            activity.startActivity(
                Intent(activity, AdActivity::class.java)
                    .putExtra(EXTRA_PLACEMENT, placementId)
                    .putExtra(EXTRA_TYPE, type.name),
            )
        }
    }
}
