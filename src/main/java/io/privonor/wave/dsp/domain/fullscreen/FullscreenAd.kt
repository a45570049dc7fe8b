package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonClass
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.AdResponseExtraValue
import io.privonor.wave.dsp.domain.Auction
import io.privonor.wave.dsp.domain.Campaign
import io.privonor.wave.dsp.domain.Experiment
import io.privonor.wave.dsp.domain.TestUser
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VideoConfig

/**
 * A full-screen ad as the ad server sends it, labelled by its kind: a [Vast] video or a [MRAID]
 * page. [expiry] is how long it may be kept, in seconds; null keeps it until shown.
 */
sealed class FullscreenAd {
    abstract val type: AdType
    abstract val placementId: String
    abstract val privonorViewUrl: String?
    abstract val privonorClickUrl: String?
    abstract val impressionTrackers: List<String>
    abstract val payloadIdentifier: String
    abstract val uiOptions: UIOptions?
    abstract val rewardAmount: Float?
    abstract val expiry: Int?

    @JsonClass(generateAdapter = true)
    class Vast internal constructor(
        val id: String,
        override val type: AdType,
        override val placementId: String,
        val bidderName: String,
        val auction: Auction,
        val experiment: Experiment,
        val experiments: List<Experiment>?,
        val campaign: Campaign,
        val testUser: TestUser,
        val isPrivonor: Boolean,
        override val privonorViewUrl: String?,
        override val privonorClickUrl: String?,
        val responseExtras: Map<String, AdResponseExtraValue>?,
        override val impressionTrackers: List<String>,
        override val payloadIdentifier: String,
        val isOmEnabled: Boolean,
        override val uiOptions: UIOptions?,
        val installPrompt: InstallPrompt?,
        val autoStore: AutoStore?,
        override val rewardAmount: Float?,
        override val expiry: Int?,
        val vastContent: VastContent,
        internal val videoConfig: VideoConfig,
    ) : FullscreenAd()

    @JsonClass(generateAdapter = true)
    class MRAID(
        val id: String,
        override val type: AdType,
        override val placementId: String,
        val bidderName: String,
        val auction: Auction,
        val experiment: Experiment,
        val experiments: List<Experiment>?,
        val campaign: Campaign,
        val testUser: TestUser,
        val isPrivonor: Boolean,
        val responseExtras: Map<String, AdResponseExtraValue>?,
        override val privonorViewUrl: String?,
        override val privonorClickUrl: String?,
        override val impressionTrackers: List<String>,
        override val payloadIdentifier: String,
        val isOmEnabled: Boolean,
        override val uiOptions: UIOptions?,
        val installPrompt: InstallPrompt?,
        override val expiry: Int?,
        override val rewardAmount: Float?,
    ) : FullscreenAd()

    /** The store page an install opens. */
    @JsonClass(generateAdapter = true)
    data class InstallPrompt(val adId: String, val url: String, val params: String)

    /** Passed through; the SDK never reads it. */
    class AutoStore
}
