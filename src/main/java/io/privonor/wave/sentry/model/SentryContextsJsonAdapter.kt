/*
 * Converts SentryContexts to and from a JSON object, delegating device, os and app to their own
 * adapters resolved through Moshi and extra to a map-of-strings adapter. fromJson requires the
 * three contexts and leaves extra null when it is absent or null. No property has a default, so
 * the primary constructor is always used and no constructor is cached.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SentryContextsJsonAdapter(moshi: Moshi) : JsonAdapter<SentryContexts>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "device",
        "os",
        "app",
        "extra"
    )
    private val sentryDeviceContextAdapter: JsonAdapter<SentryDeviceContext> =
        moshi.adapter<SentryDeviceContext>(
            SentryDeviceContext::class.java,
            emptySet(),
            "device"
        )
    private val sentryOsContextAdapter: JsonAdapter<SentryOsContext> =
        moshi.adapter<SentryOsContext>(SentryOsContext::class.java, emptySet(), "os")
    private val sentryAppContextAdapter: JsonAdapter<SentryAppContext> =
        moshi.adapter<SentryAppContext>(SentryAppContext::class.java, emptySet(), "app")
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter<Map<String, String>?>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, String::class.java
            ),
            emptySet(),
            "extra"
        )

    override fun fromJson(reader: JsonReader): SentryContexts {
        var device: SentryDeviceContext? = null
        var os: SentryOsContext? = null
        var app: SentryAppContext? = null
        var extra: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are consumed together with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                // A context given as JSON null fails at once, while a missing one is detected only
                // after the whole object has been read.
                0 -> device = sentryDeviceContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device", "device", reader)

                1 -> os = sentryOsContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)

                2 -> app = sentryAppContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)

                // Only extra accepts null, matching its nullable property type.
                3 -> extra = nullableMapOfStringStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Missing contexts are checked in the order device, os, app, so when several are absent
        // only the first of them is named in the error.
        return SentryContexts(
            device = device ?: throw Util.missingProperty("device", "device", reader),
            os = os ?: throw Util.missingProperty("os", "os", reader),
            app = app ?: throw Util.missingProperty("app", "app", reader),
            extra = extra
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryContexts?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device")
        sentryDeviceContextAdapter.toJson(writer, value.device)
        writer.name("os")
        sentryOsContextAdapter.toJson(writer, value.os)
        writer.name("app")
        sentryAppContextAdapter.toJson(writer, value.app)
        writer.name("extra")
        // A null extra is still handed to the writer, which emits or drops it according to its
        // serializeNulls setting.
        nullableMapOfStringStringAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 is the 21-character prefix, the 14-character class name and the parenthesis.
        return buildString(36) {
            append("GeneratedJsonAdapter(")
            append("SentryContexts")
            append(')')
        }
    }
}
