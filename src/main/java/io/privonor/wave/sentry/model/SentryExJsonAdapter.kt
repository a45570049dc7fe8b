/*
 * Reads and writes a SentryEx as an object with a single "values" list, each element handled by
 * the list adapter Moshi supplies. A present key clears bit 0 of the mask. When the key is absent,
 * the adapter falls back to the reflectively found default-argument constructor, so the class's
 * empty-list default applies.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SentryExJsonAdapter(moshi: Moshi) : JsonAdapter<SentryEx>() {
    private val options: JsonReader.Options = JsonReader.Options.of("values")

    private val listOfSentryExceptionValueAdapter:
            JsonAdapter<List<SentryEx.SentryExceptionValue>> =
        moshi.adapter<List<SentryEx.SentryExceptionValue>>(
            Types.newParameterizedType(
                MutableList::class.java, SentryEx.SentryExceptionValue::class.java,
            ), emptySet(), "values",
        )

    @Volatile
    private var constructorRef: Constructor<SentryEx>? = null

    override fun fromJson(reader: JsonReader): SentryEx {
        var mask = -1
        var values: List<SentryEx.SentryExceptionValue>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null for "values" throws instead of defaulting to an empty list.
                0 -> {
                    values = listOfSentryExceptionValueAdapter.fromJson(reader)
                    if (values == null) {
                        throw Util.unexpectedNull(
                            "values", "values", reader,
                        )
                    }
                    mask = mask and 0x00000001.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2, so this branch runs only when "values" was read; an object
        // like {} leaves the mask at -1 and goes through the constructor below.
        if (mask == -2) {
            return SentryEx(
                values = values as List<SentryEx.SentryExceptionValue>,
            )
        }
        // The (List, Int, marker) signature picks the synthetic default-argument constructor and
        // keeps it apart from the Throwable constructor; it is cached after the first lookup.
        val localConstructor = constructorRef ?: SentryEx::class.java.getDeclaredConstructor(
            MutableList::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        return localConstructor.newInstance(values, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: SentryEx?) {
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("values")
        listOfSentryExceptionValueAdapter.toJson(writer, value.values)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 8 + 1 = 30, the exact length of the result.
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("SentryEx")
            append(')')
        }
    }
}
