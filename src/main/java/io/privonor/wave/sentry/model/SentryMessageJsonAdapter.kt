/*
 * Converts SentryMessage to and from a JSON object with the single key formatted. fromJson skips
 * every other key and requires formatted to be present and not null. toJson writes only that one
 * key.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [SentryMessage] JSON adapter.
 *
 * This class adapts the class specified below, allowing for
 * serialization and deserialization of instances to and from JSON
 * data.
 *
 * @see SentryMessage
 */
class SentryMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SentryMessage?>() {
    override fun fromJson(reader: JsonReader): SentryMessage? {
        var formatted: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so it is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> formatted = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("formatted", "formatted", reader)
            }
        }

        reader.endObject()

        // A missing formatted key throws here, after the whole object has been read. A JSON null
        // for it has already thrown inside the loop.
        return SentryMessage(formatted ?: throw Util.missingProperty("formatted", "formatted", reader))
    }

    override fun toJson(writer: JsonWriter, value: SentryMessage?) {
        if (value == null) {
            // Null values are refused, so writing JSON null needs a nullable wrapper around this
            // adapter.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("formatted")
            stringAdapter.toJson(writer, value.formatted)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SentryMessage" + ')'

    private val options: Options = Options.of("formatted")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "formatted")
}
