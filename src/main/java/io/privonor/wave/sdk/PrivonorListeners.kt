/*
 * Callback interfaces through which the public SDK calls report. They cover initialization,
 * loading, showing and rewarding full-screen ads, and the consent screen. The last two are empty
 * markers, accepted by calls that ignore them.
 */
package io.privonor.wave.sdk

import io.privonor.wave.WaveException

/** Told once when [PrivonorWave.initialize] has finished. */
interface PrivonorInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: WaveException)
}

/** Told whether a load call kept an ad for the placement. */
interface PrivonorAdListener {
    fun onAdLoaded(placementId: String)
    fun onError(error: WaveException)
}

/** Told what happens to a full-screen ad while it is shown. */
interface PrivonorAdShowListener {
    fun onAdShown(placementId: String)
    fun onAdClicked(placementId: String)
    fun onAdClosed(placementId: String)
    fun onError(error: WaveException)
}

/** A show listener that also hears the reward of a completed rewarded ad. */
interface PrivonorRewardedAdShowListener : PrivonorAdShowListener {
    /**
     * Fires once per rewarded show; it fires only once even when a looping video completes twice.
     */
    fun onUserRewarded(placementId: String, amount: Float)
}

/** Told when the consent screen call has finished. */
fun interface PrivonorCMPListener {
    fun onFinished()
}

/** Accepted by the impression data calls, which do nothing with it. */
interface PrivonorImpressionDataListener

/** Accepted by the enable*Adapter calls, which do nothing with it. */
interface PrivonorAdapterListener
