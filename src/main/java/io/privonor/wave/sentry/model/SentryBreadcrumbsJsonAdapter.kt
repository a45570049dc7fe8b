/*
 * Converts SentryBreadcrumbs to and from a JSON object with a single values array, each element
 * going through the SentryBreadcrumbValue adapter that Moshi resolves. When values is present it
 * uses the primary constructor; when it is absent it calls the cached default-argument
 * constructor, so the list defaults to empty.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SentryBreadcrumbsJsonAdapter(moshi: Moshi) : JsonAdapter<SentryBreadcrumbs>() {

    private val options: JsonReader.Options = JsonReader.Options.of("values")
    private val nullableListOfSentryBreadcrumbValueAdapter: JsonAdapter<List<SentryBreadcrumbValue>?> =
        moshi.adapter<List<SentryBreadcrumbValue>?>(
            Types.newParameterizedType(
                List::class.java,
                SentryBreadcrumbValue::class.java
            ),
            emptySet(),
            "values"
        )

    /**
     * Filled on the first read that lacks values and reused by later reads.
     */
    @Volatile
    private var constructorRef: Constructor<SentryBreadcrumbs>? = null

    override fun fromJson(reader: JsonReader): SentryBreadcrumbs {
        var values: List<SentryBreadcrumbValue>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for values is rejected here, although the adapter's
                    // type allows null; only a missing key falls back to the default.
                    values = nullableListOfSentryBreadcrumbValueAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("values", "values", reader)
                    mask0 = mask0 and (1.inv())
                }
            }
        }

        reader.endObject()
        // -2 is -1 with bit 0 cleared, which happens only after values was read; for input such as
        // {} mask0 stays -1 and the synthetic constructor supplies emptyList().
        if (mask0 == -2) {
            // The defaulted property was read, so the primary constructor is enough
            @Suppress("UNCHECKED_CAST")
            return SentryBreadcrumbs(values as List<SentryBreadcrumbValue>)
        } else {
            // The defaulted property is missing, use the synthetic constructor that fills it in
            val localConstructor: Constructor<SentryBreadcrumbs> = this.constructorRef ?: run {
                SentryBreadcrumbs::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructor ->
                    this.constructorRef = constructor
                }
            }
            // Here values is null and mask0 is -1, so bit 0 tells the constructor to ignore the
            // null and use the default.
            return localConstructor.newInstance(
                values,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryBreadcrumbs?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("values")
        nullableListOfSentryBreadcrumbValueAdapter.toJson(writer, value.values)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 39 counts the 21-character prefix, the 17-character class name and the
        // parenthesis.
        return buildString(39) {
            append("GeneratedJsonAdapter(")
            append("SentryBreadcrumbs")
            append(')')
        }
    }
}
