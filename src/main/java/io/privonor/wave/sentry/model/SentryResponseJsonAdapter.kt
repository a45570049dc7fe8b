/*
 * Converts SentryResponse to and from a JSON object with the capitalized keys Enabled and Timeout,
 * which map to the enabled and timeout properties. Both keys are required and may not be null.
 * createdAt is neither read nor written, so each parsed response carries the time at which it was
 * parsed.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [SentryResponse] JSON adapter.
 *
 * This class adapts the class specified below, allowing for
 * serialization and deserialization of instances to and from JSON
 * data.
 *
 * @see SentryResponse
 */
class SentryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SentryResponse?>() {
    override fun fromJson(reader: JsonReader): SentryResponse? {
        var enabled: Boolean? = null
        var timeout: Long? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // The order in options sets the indices: 0 is Enabled and 1 is Timeout. Any other key,
            // including a lowercase enabled, returns -1 and is skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "Enabled", reader)
                }
                1 -> {
                    timeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "Timeout", reader)
                }
            }
        }

        reader.endObject()
        // createdAt is left to its default, which is System.currentTimeMillis() at this call.
        return SentryResponse(
            enabled = enabled ?: throw Util.missingProperty("enabled", "Enabled", reader),
            timeout = timeout ?: throw Util.missingProperty("timeout", "Timeout", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryResponse?) {
        // Refuses a null value instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("Enabled")
            booleanAdapter.toJson(writer, value.enabled)
            writer.name("Timeout")
            longAdapter.toJson(writer, value.timeout)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SentryResponse" + ')'

    private val options: Options = Options.of("Enabled", "Timeout")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "enabled",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "timeout",
        )
}
