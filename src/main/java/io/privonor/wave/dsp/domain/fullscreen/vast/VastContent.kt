package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonClass
import io.privonor.wave.dsp.OrientationAwareValue
import io.privonor.wave.dsp.domain.ImageResource

/** The parts of a VAST response that the ad screen plays, shows and tracks. */
@JsonClass(generateAdapter = true)
data class VastContent(
    val eventTracking: EventTracking,
    val media: OrientationAwareValue<Media>,
    val impressions: Set<String>,
    val videoClicks: VideoClicks,
    val companion: OrientationAwareValue<Companion>,
    val errorTrackers: Set<String>,
    val verifications: List<Verification>?,
    val adServingId: String?,
    val universalAdIds: List<UniversalAdId>,
) {
    /** Tracker urls by VAST event name ([VastEvent.vastRef]). */
    data class EventTracking(val events: Map<String, Set<String>>) {
        internal fun urls(event: VastEvent): Set<String> = events[event.vastRef].orEmpty()
    }

    @JsonClass(generateAdapter = true)
    data class Media(val id: String?, val adId: String, val type: String, val url: String)

    @JsonClass(generateAdapter = true)
    data class VideoClicks(val clickThrough: String? = null, val clickTrackings: Set<String> = emptySet())

    @JsonClass(generateAdapter = true)
    data class Verification(
        val vendor: String? = null,
        val javascriptResource: String? = null,
        val verificationParameters: String? = null,
    )

    @JsonClass(generateAdapter = true)
    data class UniversalAdId(val idRegistry: String, val value: String)

    /** The end card shown after the video, labelled by its kind. */
    sealed class Companion {
        abstract val eventTracking: EventTracking
        abstract val clickThrough: String?
        abstract val clickTracking: Set<String>

        @JsonClass(generateAdapter = true)
        data class Html(
            val content: String,
            override val eventTracking: EventTracking,
            override val clickThrough: String?,
            override val clickTracking: Set<String>,
        ) : Companion()

        @JsonClass(generateAdapter = true)
        data class IFrame(
            val content: String,
            override val eventTracking: EventTracking,
            override val clickThrough: String?,
            override val clickTracking: Set<String>,
        ) : Companion()

        @JsonClass(generateAdapter = true)
        data class Static(
            val resource: ImageResource,
            override val eventTracking: EventTracking,
            override val clickThrough: String?,
            override val clickTracking: Set<String>,
        ) : Companion()
    }
}
