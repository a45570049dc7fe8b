/*
 * Reads and writes VastContent.UniversalAdId as a JSON object with two required string keys,
 * idRegistry and value, using one String adapter from the supplied Moshi for both. fromJson
 * ignores other keys, so {"idRegistry":"r","value":"v","extra":1} yields UniversalAdId(idRegistry
 * = "r", value = "v"). A null or missing key raises an error, and toJson writes both keys in the
 * same order.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VastContent_UniversalAdIdJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.UniversalAdId>() {
    /**
     * selectName returns 0 for idRegistry and 1 for value.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "idRegistry",
            "value",
        )

    /**
     * Shared by both properties, despite the idRegistry label.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "idRegistry",
        )

    /**
     * Keys may arrive in either order; a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): VastContent.UniversalAdId {
        var idRegistry: String? = null
        var value: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Explicit null fails immediately, naming the JSON key.
                    idRegistry = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "idRegistry",
                        "idRegistry",
                        reader,
                    )
                }

                1 -> {
                    value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "value_",
                        "value",
                        reader,
                    )
                }

                -1 -> {
                    // An unmatched name is left unread when -1 is returned, so name and value are
                    // both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Run after endObject, with idRegistry checked before value.
        if (idRegistry == null) {
            throw Util.missingProperty("idRegistry", "idRegistry", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value_", "value", reader)
        }

        return VastContent.UniversalAdId(
            idRegistry = idRegistry,
            value = value,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VastContent.UniversalAdId?,
    ) {
        // The value parameter is the whole UniversalAdId, and a null one throws instead of being
        // written.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // value.value is the property named value, written under the "value" key.
        writer.beginObject()
        writer.name("idRegistry")
        stringAdapter.toJson(writer, value.idRegistry)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    /**
     * Printed form naming the target type.
     */
    override fun toString(): String = "GeneratedJsonAdapter(VastContent.UniversalAdId)"
}
