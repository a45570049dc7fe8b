/*
 * Converts VastContent.Media to and from a JSON object with the keys id, adId, type and url.
 * fromJson reads keys in any order and skips unknown keys. After the object closes, it requires
 * adId, type and url, while id may be absent or null. For example,
 * {"adId":"a","type":"t","url":"u"} yields Media(id = null, adId = "a", type = "t", url = "u").
 * Two String adapters from the supplied Moshi do the value work: one for id and one shared by the
 * other three keys.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VastContent_MediaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VastContent.Media>() {
    /**
     * selectName returns 0 for id, 1 for adId, 2 for type and 3 for url, and fromJson branches on
     * those indices.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "adId",
            "type",
            "url",
        )

    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    /**
     * Although labelled "adId", this adapter reads and writes adId, type and url alike.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "adId",
        )

    /**
     * Each key sets its own local, and a repeated key keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): VastContent.Media {
        var id: String? = null
        var adId: String? = null
        var type: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id has no null check, so it stays null when absent or explicitly null.
                    id = idAdapter.fromJson(reader)
                }

                1 -> {
                    // A JSON null for adId, type or url fails at once with that key named.
                    adId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adId",
                        "adId",
                        reader,
                    )
                }

                2 ->
                    {
                        type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                    }

                3 ->
                    {
                        url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "url",
                            "url",
                            reader,
                        )
                    }

                -1 -> {
                    // For an unknown key the name is still unread after -1, so both name and value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checked in the order adId, type, url after the whole object is read, so the first of
        // these that is missing is the one reported.
        if (adId == null) {
            throw Util.missingProperty("adId", "adId", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (url == null) {
            throw Util.missingProperty("url", "url", reader)
        }

        return VastContent.Media(
            id = id,
            adId = adId,
            type = type,
            url = url,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VastContent.Media?,
    ) {
        // A null Media is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All four keys are written in options order, id included even when it is null.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("adId")
        stringAdapter.toJson(writer, value.adId)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * Printed form naming the target type.
     */
    override fun toString(): String = "GeneratedJsonAdapter(VastContent.Media)"
}
