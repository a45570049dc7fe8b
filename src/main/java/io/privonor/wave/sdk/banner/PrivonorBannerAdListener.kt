/*
 * Callbacks for one banner load: success with its placement, or an error.
 */
package io.privonor.wave.sdk.banner

import io.privonor.wave.WaveException

/** Told whether a banner was loaded into its activity. */
interface PrivonorBannerAdListener {
    fun onBannerLoaded(placementId: String)
    fun onError(error: WaveException)
}
