/*
 * Reads and writes a VastContent as a JSON object with nine named properties, handing each
 * property's value to a child adapter that the Moshi instance supplies at construction. fromJson
 * stores each recognised key in its own nullable local and skips unknown keys. Once the object
 * closes, it checks the required locals and builds VastContent. toJson writes all nine names in
 * one fixed order. The options table, the when branches, the required checks and toJson must
 * change together when a property is added or renamed, and verifications and adServingId are the
 * only properties that may be absent or null.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.privonor.wave.dsp.OrientationAwareValue

class VastContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent>() {
    /**
     * The position of each name here is the index selectName returns, e.g. "eventTracking" is 0,
     * "companion" is 4 and "universalAdIds" is 8, so reordering entries without reordering the
     * when branches in fromJson sends values to the wrong property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "eventTracking",
            "media",
            "impressions",
            "videoClicks",
            "companion",
            "errorTrackers",
            "verifications",
            "adServingId",
            "universalAdIds",
        )

    private val eventTrackingAdapter: JsonAdapter<VastContent.EventTracking> =
        moshi.adapter(
            VastContent.EventTracking::class.java,
            emptySet(),
            "eventTracking",
        )

    /**
     * media is wrapped in OrientationAwareValue, so Moshi is asked for the full parameterized
     * type; a raw class would drop the Media type argument and the child adapter would not know
     * the element type.
     */
    private val mediaAdapter: JsonAdapter<OrientationAwareValue<VastContent.Media>> =
        moshi.adapter(
            Types.newParameterizedType(
                OrientationAwareValue::class.java,
                VastContent.Media::class.java,
            ),
            emptySet(),
            "media",
        )

    /**
     * A single Set<String> adapter serves both impressions and errorTrackers; the "impressions"
     * label is just the field name passed to the lookup.
     */
    private val stringSetAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Set::class.java,
                String::class.java,
            ),
            emptySet(),
            "impressions",
        )

    private val videoClicksAdapter: JsonAdapter<VastContent.VideoClicks> =
        moshi.adapter(
            VastContent.VideoClicks::class.java,
            emptySet(),
            "videoClicks",
        )

    /**
     * Built the same way as mediaAdapter, with Companion as the type argument of
     * OrientationAwareValue.
     */
    private val companionAdapter:
        JsonAdapter<
            OrientationAwareValue<VastContent.Companion>
        > =
        moshi.adapter(
            Types.newParameterizedType(
                OrientationAwareValue::class.java,
                VastContent.Companion::class.java,
            ),
            emptySet(),
            "companion",
        )

    /**
     * Used for the optional verifications list, whose null result is kept rather than rejected.
     */
    private val verificationsAdapter: JsonAdapter<List<VastContent.Verification>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                VastContent.Verification::class.java,
            ),
            emptySet(),
            "verifications",
        )

    private val adServingIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "adServingId",
        )

    /**
     * Unlike verifications, the list read through this adapter is required and must not be null.
     */
    private val universalAdIdsAdapter: JsonAdapter<List<VastContent.UniversalAdId>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                VastContent.UniversalAdId::class.java,
            ),
            emptySet(),
            "universalAdIds",
        )

    /**
     * Each key fills its own nullable local, so the loop accepts keys in any order; a key repeated
     * in the JSON overwrites the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): VastContent {
        var eventTracking: VastContent.EventTracking? = null
        var media: OrientationAwareValue<VastContent.Media>? = null
        var impressions: Set<String>? = null
        var videoClicks: VastContent.VideoClicks? = null
        var companion: OrientationAwareValue<VastContent.Companion>? = null
        var errorTrackers: Set<String>? = null
        var verifications: List<VastContent.Verification>? = null
        var adServingId: String? = null
        var universalAdIds: List<VastContent.UniversalAdId>? = null

        // beginObject and endObject bracket the loop, and hasNext turns false at the closing
        // brace, so the reader ends positioned just after this object.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required property throws at once, naming the
                    // JSON key, instead of surviving until the missing-property checks below.
                    eventTracking = eventTrackingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventTracking",
                        "eventTracking",
                        reader,
                    )
                }

                1 ->
                    {
                        media = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "media",
                            "media",
                            reader,
                        )
                    }

                2 ->
                    {
                        impressions = stringSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "impressions",
                            "impressions",
                            reader,
                        )
                    }

                3 ->
                    {
                        videoClicks = videoClicksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "videoClicks",
                            "videoClicks",
                            reader,
                        )
                    }

                4 ->
                    {
                        companion = companionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "companion_",
                            "companion",
                            reader,
                        )
                    }

                5 ->
                    {
                        errorTrackers = stringSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "errorTrackers",
                            "errorTrackers",
                            reader,
                        )
                    }

                6 -> {
                    // verifications has no null check: an explicit null or an absent key both
                    // leave it null, and that null is passed to VastContent.
                    verifications =
                        verificationsAdapter.fromJson(reader)
                }

                7 -> {
                    // adServingId is optional in the same way as verifications.
                    adServingId =
                        adServingIdAdapter.fromJson(reader)
                }

                8 ->
                    {
                        universalAdIds =
                            universalAdIdsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "universalAdIds",
                                "universalAdIds",
                                reader,
                            )
                    }

                -1 -> {
                    // For an unknown key selectName returns -1 without consuming the name, so both
                    // the name and its whole value, including any nested object or array, are
                    // skipped to leave the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run only after the whole object is consumed, and the first missing property
        // in this order is the one reported, e.g. an object lacking both media and companion fails
        // on media.
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (media == null) {
            throw Util.missingProperty("media", "media", reader)
        }
        if (impressions == null) {
            throw Util.missingProperty("impressions", "impressions", reader)
        }
        if (videoClicks == null) {
            throw Util.missingProperty("videoClicks", "videoClicks", reader)
        }
        if (companion == null) {
            throw Util.missingProperty("companion_", "companion", reader)
        }
        if (errorTrackers == null) {
            throw Util.missingProperty("errorTrackers", "errorTrackers", reader)
        }
        if (universalAdIds == null) {
            throw Util.missingProperty("universalAdIds", "universalAdIds", reader)
        }

        // The null checks above let the compiler treat every required local as non-null here,
        // while verifications and adServingId go through as nullable.
        return VastContent(
            eventTracking = eventTracking,
            media = media,
            impressions = impressions,
            videoClicks = videoClicks,
            companion = companion,
            errorTrackers = errorTrackers,
            verifications = verifications,
            adServingId = adServingId,
            universalAdIds = universalAdIds,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VastContent?,
    ) {
        // This adapter never writes a top-level JSON null itself; a nullable VastContent needs the
        // nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every name is written, in options order, whatever its value, so verifications and
        // adServingId always appear as keys; how a null value is written is left to their child
        // adapters.
        writer.beginObject()
        writer.name("eventTracking")
        eventTrackingAdapter.toJson(writer, value.eventTracking)
        writer.name("media")
        mediaAdapter.toJson(writer, value.media)
        writer.name("impressions")
        stringSetAdapter.toJson(writer, value.impressions)
        writer.name("videoClicks")
        videoClicksAdapter.toJson(writer, value.videoClicks)
        writer.name("companion")
        companionAdapter.toJson(writer, value.companion)
        writer.name("errorTrackers")
        stringSetAdapter.toJson(writer, value.errorTrackers)
        writer.name("verifications")
        verificationsAdapter.toJson(writer, value.verifications)
        writer.name("adServingId")
        adServingIdAdapter.toJson(writer, value.adServingId)
        writer.name("universalAdIds")
        universalAdIdsAdapter.toJson(writer, value.universalAdIds)
        writer.endObject()
    }

    /**
     * Identifies this adapter by its target type when Moshi or a caller prints it.
     */
    override fun toString(): String = "GeneratedJsonAdapter(VastContent)"
}
