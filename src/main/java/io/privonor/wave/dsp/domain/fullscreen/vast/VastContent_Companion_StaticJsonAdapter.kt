/*
 * Reads and writes VastContent.Companion.Static as a JSON object with the keys resource,
 * eventTracking, clickThrough and clickTracking. The shape matches the other companion adapters,
 * except that the first key holds an ImageResource rather than a string. fromJson gathers the keys
 * in any order, skips unknown ones, and after the object closes requires resource, eventTracking
 * and clickTracking, allowing clickThrough to be null. toJson writes all four keys in the options
 * order through child adapters taken from the given Moshi.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.privonor.wave.dsp.domain.ImageResource

class VastContent_Companion_StaticJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.Companion.Static>() {
    /**
     * selectName maps resource to 0, eventTracking to 1, clickThrough to 2 and clickTracking to 3,
     * matching the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "resource",
            "eventTracking",
            "clickThrough",
            "clickTracking",
        )

    /**
     * The resource value is a nested object handled entirely by whatever adapter Moshi holds for
     * ImageResource.
     */
    private val resourceAdapter: JsonAdapter<ImageResource> =
        moshi.adapter(
            ImageResource::class.java,
            emptySet(),
            "resource",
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
     * Reads into a Set, so repeated click-tracking URLs collapse into one entry.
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
     * Each key writes its own local, so order in the JSON is free and a repeated key keeps its
     * last value.
     */
    override fun fromJson(reader: JsonReader): VastContent.Companion.Static {
        var resource: ImageResource? = null
        var eventTracking: VastContent.EventTracking? = null
        var clickThrough: String? = null
        var clickTracking: Set<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null resource fails at once, naming the resource key.
                    resource = resourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "resource",
                        "resource",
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
                    // clickThrough is optional, and null or absence leaves it null.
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
                    // An unmatched name is still unread when -1 comes back, so both the name and
                    // its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // resource is checked first, so an object lacking resource and clickTracking reports
        // resource.
        if (resource == null) {
            throw Util.missingProperty("resource", "resource", reader)
        }
        if (eventTracking == null) {
            throw Util.missingProperty("eventTracking", "eventTracking", reader)
        }
        if (clickTracking == null) {
            throw Util.missingProperty("clickTracking", "clickTracking", reader)
        }

        // Arguments are positional, so they must match the constructor order resource,
        // eventTracking, clickThrough, clickTracking.
        return VastContent.Companion.Static(
            resource,
            eventTracking,
            clickThrough,
            clickTracking,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VastContent.Companion.Static?,
    ) {
        // A null Static is rejected instead of being written.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Always writes four keys in options order, including clickThrough when it is null.
        writer.beginObject()
        writer.name("resource")
        resourceAdapter.toJson(writer, value.resource)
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
        "GeneratedJsonAdapter(VastContent.Companion.Static)"
}
