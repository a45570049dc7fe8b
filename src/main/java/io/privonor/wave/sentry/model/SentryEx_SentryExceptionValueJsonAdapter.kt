/*
 * Reads and writes SentryEx.SentryExceptionValue as an object with type, value, module and
 * stacktrace. No parameter has a default, so there is no mask and no reflection. fromJson collects
 * the four keys into locals, skipping unknown ones, and calls the constructor directly once the
 * object ends. type, module and stacktrace must be present and non-null, while value may be null
 * or absent.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEx_SentryExceptionValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEx.SentryExceptionValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "value",
        "module",
        "stacktrace",
    )

    /**
     * Shared by type and module; the "type" label only appears in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "type",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "value",
    )

    private val sentryStacktraceAdapter: JsonAdapter<SentryStacktrace?> =
        moshi.adapter<SentryStacktrace?>(
            SentryStacktrace::class.java, emptySet(), "stacktrace",
        )

    override fun fromJson(reader: JsonReader): SentryEx.SentryExceptionValue {
        var type: String? = null
        var value: String? = null
        var module: String? = null
        var stacktrace: SentryStacktrace? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null fails here with unexpectedNull; an absent key is caught
                    // after endObject with missingProperty, so the two cases give different
                    // errors.
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull(
                            "type", "type", reader,
                        )
                    }
                }

                // value is nullable, so a JSON null and a missing key both leave it null.
                1 -> value = nullableStringAdapter.fromJson(reader)
                2 -> {
                    module = stringAdapter.fromJson(reader)
                    if (module == null) {
                        throw Util.unexpectedNull(
                            "module", "module", reader,
                        )
                    }
                }

                3 -> {
                    stacktrace = sentryStacktraceAdapter.fromJson(reader)
                    if (stacktrace == null) {
                        throw Util.unexpectedNull(
                            "stacktrace", "stacktrace", reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so an object missing both type and module reports type
        // first.
        return SentryEx.SentryExceptionValue(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            value = value,
            module = module ?: throw Util.missingProperty(
                "module", "module", reader,
            ),
            stacktrace = stacktrace ?: throw Util.missingProperty(
                "stacktrace", "stacktrace", reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryEx.SentryExceptionValue?) {
        // Null is rejected rather than written; callers needing a JSON null wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)
        writer.name("module")
        stringAdapter.toJson(writer, value.module)
        writer.name("stacktrace")
        sentryStacktraceAdapter.toJson(writer, value.stacktrace)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 29 + 1 = 51, the exact length of the result.
        return buildString(51) {
            append("GeneratedJsonAdapter(")
            append("SentryEx.SentryExceptionValue")
            append(')')
        }
    }
}
