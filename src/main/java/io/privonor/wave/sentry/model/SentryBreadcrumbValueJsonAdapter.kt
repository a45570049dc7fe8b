/*
 * Converts SentryBreadcrumbValue to and from a JSON object. fromJson reads each known key into a
 * local, rejects an explicit null for any field, and records in mask0 which defaulted properties,
 * timestamp and data, were seen. When both were seen it calls the primary constructor; otherwise
 * it looks up and caches the Kotlin default-argument constructor, which fills in the missing
 * defaults from the mask bits. toJson always writes all six fields.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.privonor.wave.SentryLevel
import java.lang.reflect.Constructor

internal class SentryBreadcrumbValueJsonAdapter(moshi: Moshi) : JsonAdapter<SentryBreadcrumbValue>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "timestamp",
        "type",
        "category",
        "message",
        "data",
        "level"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "timestamp"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "type"
    )
    /**
     * Values typed Any go through Moshi's generic object handling, so a JSON number in data comes
     * back as a Double.
     */
    private val mapOfStringAnyOrNullAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter<Map<String, Any>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, Any::class.java
            ),
            emptySet(),
            "data"
        )
    private val levelAdapter: JsonAdapter<SentryLevel> = moshi.adapter<SentryLevel>(
        SentryLevel::class.java,
        emptySet(),
        "level"
    )

    @Volatile
    private var constructorRef: Constructor<SentryBreadcrumbValue>? = null

    override fun fromJson(reader: JsonReader): SentryBreadcrumbValue {
        // 0L is only a placeholder: when bit 0 of mask0 is still set, the synthetic constructor
        // ignores it and computes the default.
        var timestamp: Long? = 0L
        var type: String? = null
        var category: String? = null
        var message: String? = null
        var data: Map<String, Any>? = null
        var level: SentryLevel? = null
        // All bits set means every default still applies; a bit is cleared only when its property
        // is read, bit 0 for timestamp and bit 4 for data, matching their parameter positions.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    timestamp =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "timestamp",
                            "timestamp",
                            reader
                        )
                    // Clearing bit 0 makes the constructor keep the parsed timestamp instead of
                    // taking the current time.
                    mask0 = mask0 and (1.inv())
                }

                1 -> type =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )

                2 -> category =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "category",
                        "category",
                        reader
                    )

                3 -> message =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message",
                        "message",
                        reader
                    )

                4 -> {
                    // An explicit JSON null for data fails here even though the property has a
                    // default; only an absent key falls back to the empty map.
                    data =
                        mapOfStringAnyOrNullAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "data_",
                            "data",
                            reader
                        )
                    mask0 = mask0 and (1 shl 4).inv()
                }

                5 -> level =
                    levelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "level",
                        "level",
                        reader
                    )
            }
        }

        reader.endObject()

        // -18 is -1 with bits 0 and 4 cleared (1 and 16), so it holds only when both timestamp and
        // data were present. Example: a payload without timestamp leaves mask0 at -17 and takes
        // the reflective path.
        if (mask0 == -18) {
            // Every property with a default value was read, so the primary constructor is enough
            @Suppress("UNCHECKED_CAST")
            return SentryBreadcrumbValue(
                timestamp = timestamp as Long,
                type = type ?: throw Util.missingProperty(
                    "type",
                    "type",
                    reader
                ),
                category = category ?: throw Util.missingProperty(
                    "category",
                    "category",
                    reader
                ),
                message = message ?: throw Util.missingProperty("message", "message", reader),
                data = data as Map<String, Any>,
                level = level ?: throw Util.missingProperty("level", "level", reader)
            )
        } else {
            // Some defaulted properties are missing, use the synthetic constructor that fills them in
            val localConstructor: Constructor<SentryBreadcrumbValue> = this.constructorRef ?: run {
                // The parameter list mirrors the Kotlin default-argument constructor: the six
                // properties, then the int mask and the marker type.
                SentryBreadcrumbValue::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Map::class.java,
                    SentryLevel::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructor ->
                    this.constructorRef = constructor
                }
            }
            // Required fields are checked here as well, so a missing type, category, message or
            // level fails before construction; data can be null only when bit 4 is set, telling
            // the constructor to use the default.
            return localConstructor.newInstance(
                timestamp,
                type ?: throw Util.missingProperty("type", "type", reader),
                category ?: throw Util.missingProperty("category", "category", reader),
                message ?: throw Util.missingProperty("message", "message", reader),
                data,
                level ?: throw Util.missingProperty("level", "level", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryBreadcrumbValue?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        // On output nothing is optional: timestamp and data are written even when they hold their
        // default values.
        longAdapter.toJson(writer, value.timestamp)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("data")
        mapOfStringAnyOrNullAdapter.toJson(writer, value.data)
        writer.name("level")
        levelAdapter.toJson(writer, value.level)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 43 is the 21-character prefix, the 21-character class name and the closing
        // parenthesis.
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("SentryBreadcrumbValue")
            append(')')
        }
    }
}
