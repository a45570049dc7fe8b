/*
 * Drives the SDK the way a host app would. onCreate reads the ad server address from the launching
 * intent and sets it, then starts initialization, and only the initialization callback starts
 * loading. Each interstitial and rewarded load listener shows its ad as soon as the ad reports
 * loaded, so load and show are chained per placement. The banner is only loaded. Every callback
 * ends up as an info log line under TAG, and that log is how a driver of this activity follows its
 * progress.
 */
package io.privonor.wave.example

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import io.privonor.wave.WaveException
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorRewardedAdShowListener
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener

/**
 * A host app's part: points the SDK at the ad server named in the intent, initializes it, loads and
 * shows an interstitial and a rewarded ad, loads a banner, and logs each callback.
 */
class ExampleHostActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        // requireNotNull throws IllegalArgumentException when the intent has no EXTRA_AD_SERVER
        // string, so the activity cannot start without a server address. The environment is
        // switched before initialize is called.
        PrivonorWaveDebug.updateEnvironment(requireNotNull(intent.getStringExtra(EXTRA_AD_SERVER)))
        PrivonorWave.initialize(application, dwhToken = null, listener = object : PrivonorInitializationListener {
            override fun onInitializationComplete() {
                log("initialized")
                loadAds()
            }

            override fun onInitializationFailed(error: WaveException) = log("initialization failed: ${error.message}")
        })
    }

    private fun loadAds() {
        // The show lambda captures this activity for the show call. showListener is a property
        // initialized at construction, before onCreate runs, so it is ready by the time any load
        // completes.
        PrivonorWave.loadInterstitialAd(INTERSTITIAL, loadListener { PrivonorWave.showInterstitialAd(this, INTERSTITIAL, showListener) })
        PrivonorWave.loadRewardedAd(REWARDED, loadListener { PrivonorWave.showRewardedAd(this, REWARDED, showListener) })
        PrivonorWave.loadBannerAd(this, BANNER, PrivonorBannerConfig(), object : PrivonorBannerAdListener {
            override fun onBannerLoaded(placementId: String) = log("banner loaded: $placementId")

            override fun onError(error: WaveException) = log("banner error: ${error.message}")
        })
    }

    /**
     * Builds a fresh load listener per placement. Listeners differ only in the show action, which
     * runs right after the load is logged.
     */
    private fun loadListener(show: () -> Unit) = object : PrivonorAdListener {
        override fun onAdLoaded(placementId: String) {
            log("ad loaded: $placementId")
            show()
        }

        override fun onError(error: WaveException) = log("load error: ${error.message}")
    }

    /**
     * One listener serves both placements. It has the rewarded listener type so that
     * onUserRewarded is reachable, and each callback carries the placement id that tells the two
     * apart.
     */
    private val showListener = object : PrivonorRewardedAdShowListener {
        override fun onAdShown(placementId: String) = log("ad shown: $placementId")

        override fun onAdClicked(placementId: String) = log("ad clicked: $placementId")

        override fun onAdClosed(placementId: String) = log("ad closed: $placementId")

        override fun onError(error: WaveException) = log("show error: ${error.message}")

        override fun onUserRewarded(placementId: String, amount: Float) = log("user rewarded: $placementId, $amount")
    }

    private fun log(message: String) {
        Log.i(TAG, message)
    }

    companion object {
        /**
         * ExampleHostRun reads the log under this same tag and counts lines starting with "ad
         * closed". Renaming the tag or that message prefix breaks that run.
         */
        const val TAG = "ExampleHost"
        const val EXTRA_AD_SERVER = "ad_server"
        const val INTERSTITIAL = "example-interstitial"
        const val REWARDED = "example-rewarded"
        const val BANNER = "example-banner"
    }
}
