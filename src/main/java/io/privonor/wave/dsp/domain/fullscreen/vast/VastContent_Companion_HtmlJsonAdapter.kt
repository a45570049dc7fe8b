/*
 * Converts VastContent.Companion.Html to and from a JSON object with the keys content,
 * eventTracking, clickThrough and clickTracking. Reading fills one nullable local per key and
 * skips unknown keys. After the object closes, it requires content, eventTracking and
 * clickTracking, while clickThrough may be absent or null. Writing emits the same four keys in the
 * same order, and each value goes through a child adapter taken from the Moshi instance passed in.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VastContent_Companion_HtmlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.Companion.Html>() {
    /**
     * selectName returns the position of a matched name here, 0 for content through 3 for
     * clickTracking, and those positions drive the when branches in fromJson.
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
     * Read as a Set, so tracking URLs repeated in the JSON array keep a single entry.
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
     * A repeated key overwrites its local, so the last value in the object is the one used.
     */
    override fun fromJson(reader: JsonReader): VastContent.Companion.Html {
        var content: String? = null
        var eventTracking: VastContent.EventTracking? = null
        var clickThrough: String? = null
        var clickTracking: Set<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for content fails immediately with the key named, before the
                    // missing-property checks run.
                    content =
                        contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "content",
                            "content",
                            reader,
                        )
                }

                1 -> {
                    eventTracking = eventTrackingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventTracking",
                        "eventTracking",
                        reader,
                    )
                }

                2 -> {
                    // clickThrough has no null check, so an explicit null or a missing key both
                    // leave it null.
                    clickThrough = clickThroughAdapter.fromJson(reader)
                }

                3 -> {
                    clickTracking = clickTrackingAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "clickTracking",
                        "clickTracking",
                        reader,
                    )
                }

                -1 -> {
                    // Unknown keys come back as -1 with the name still unread, so both name and
                    // value are skipped to move on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Run after endObject; content is checked first, so an object missing content and
        // clickTracking reports content.
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (clickTracking == null) {
            throw Util.missingProperty("clickTracking", "clickTracking", reader)
        }

        // Arguments are positional and must follow the constructor's parameter order; content and
        // clickThrough are both strings, so a reordering there would still compile while swapping
        // the two values.
        return VastContent.Companion.Html(
            content,
            eventTracking,
            clickThrough,
            clickTracking,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VastContent.Companion.Html?,
    ) {
        // A null Html is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All four keys are written in options order, including clickThrough when it is null.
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
     * Names the target type when the adapter is printed.
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(VastContent.Companion.Html)"
}
