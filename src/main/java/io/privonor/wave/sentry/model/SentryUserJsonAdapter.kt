/*
 * Converts SentryUser to and from a JSON object with id and username keys, sharing one String
 * adapter for both. Reading collects both values and skips unknown keys. It builds the user only
 * after endObject, so the missing-key checks run after the whole object is consumed. Writing emits
 * both keys in that order.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [SentryUser]. Both fields are required: an explicit `null` raises an
 * "unexpected null" error and a missing key raises a "missing property" error.
 */
internal class SentryUserJsonAdapter(moshi: Moshi) : JsonAdapter<SentryUser>() {

    /**
     * selectName returns 0 for id, 1 for username and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "username")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): SentryUser {
        var id: String? = null
        var username: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> username = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("username", "username", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A value still null here means its key never appeared, since explicit nulls threw inside
        // the loop.
        return SentryUser(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            username = username ?: throw Util.missingProperty("username", "username", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryUser?) {
        // Null input is rejected; wrap the adapter in nullSafe to allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("SentryUser").append(')')
        }
}
