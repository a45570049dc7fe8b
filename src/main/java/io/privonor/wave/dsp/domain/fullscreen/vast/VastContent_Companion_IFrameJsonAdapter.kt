/*
 * Maps VastContent.Companion.IFrame to and from a JSON object with the keys content,
 * eventTracking, clickThrough and clickTracking, using one child adapter per key obtained from the
 * supplied Moshi. fromJson reads keys in any order into nullable locals and ignores keys it does
 * not know. After the closing brace, it demands content, eventTracking and clickTracking, while
 * clickThrough may stay null. toJson writes the four keys back in the order of the options table.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VastContent_Companion_IFrameJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.Companion.IFrame>() {
    /**
     * selectName gives 0 for content, 1 for eventTracking, 2 for clickThrough and 3 for
     * clickTracking; the when branches below depend on exactly this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "content",
            "eventTracking",
            "clickThrough",
            "clickTracking",
        )

    private val contentAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "content",
        )

    private val eventTrackingAdapter: JsonAdapter<VastContent.EventTracking> =
        moshi.adapter(
            VastContent.EventTracking::class.java,
            emptySet(),
            "eventTracking",
        )

    private val clickThroughAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "clickThrough",
        )

    /**
     * Results in a Set, so a tracking URL listed twice in the JSON appears once.
     */
    private val clickTrackingAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Set::class.java,
                String::class.java,
            ),
            emptySet(),
            "clickTracking",
        )

    /**
     * A key seen twice is read twice, and the second value replaces the first.
     */
    override fun fromJson(reader: JsonReader): VastContent.Companion.IFrame {
        var content: String? = null
        var eventTracking: VastContent.EventTracking? = null
        var clickThrough: String? = null
        var clickTracking: Set<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Explicit null here throws right away, naming the content key.
                    content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content",
                        "content",
                        reader,
                    )
                }

                1 -> {
                    eventTracking =
                        eventTrackingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventTracking",
                            "eventTracking",
                            reader,
                        )
                }

                2 -> {
                    // Optional: neither null nor absence raises an error, and clickThrough stays
                    // null in both cases.
                    clickThrough = clickThroughAdapter.fromJson(reader)
                }

                3 -> {
                    clickTracking =
                        clickTrackingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "clickTracking",
                            "clickTracking",
                            reader,
                        )
                }

                -1 -> {
                    // selectName leaves an unmatched name unread and returns -1, so the name and
                    // its full value are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run only after the whole object is read; with both eventTracking and
        // clickTracking absent, the error names eventTracking.
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (clickTracking == null) {
            throw Util.missingProperty("clickTracking", "clickTracking", reader)
        }

        // Positional arguments follow the constructor's order; content and clickThrough share the
        // String type, so swapping them would compile.
        return VastContent.Companion.IFrame(
            content,
            eventTracking,
            clickThrough,
            clickTracking,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VastContent.Companion.IFrame?,
    ) {
        // Writing a null IFrame throws instead of producing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes the same four keys in the same order every time, even when clickThrough is null.
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.name("eventTracking")
        eventTrackingAdapter.toJson(writer, value.eventTracking)
        writer.name("clickThrough")
        clickThroughAdapter.toJson(writer, value.clickThrough)
        writer.name("clickTracking")
        clickTrackingAdapter.toJson(writer, value.clickTracking)
        writer.endObject()
    }

    /**
     * Printed form naming the target type.
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(VastContent.Companion.IFrame)"
}
