/*
 * Reads and writes SentryAppContext as a JSON object of six optional strings, all through one
 * shared nullable String adapter. fromJson maps each key to a local by its index in options, skips
 * unknown keys and builds the object after endObject; toJson writes every field in a fixed order.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SentryAppContextJsonAdapter(moshi: Moshi) : JsonAdapter<SentryAppContext>() {

    /**
     * These indices are what selectName returns, so reordering them means changing the when
     * branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "device_app_hash",
        "build_type",
        "app_identifier",
        "app_name",
        "app_version",
        "app_build"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "deviceAppHash"
    )

    override fun fromJson(reader: JsonReader): SentryAppContext {
        // Every local starts null, so a key that is absent or given as JSON null leaves that
        // property null instead of failing.
        var deviceAppHash: String? = null
        var buildType: String? = null
        var appIdentifier: String? = null
        var appName: String? = null
        var appVersion: String? = null
        var appBuild: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for a name outside options; both the name and its whole
                    // value, even a nested object, must be consumed before the next key is read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> deviceAppHash = nullableStringAdapter.fromJson(reader)

                1 -> buildType = nullableStringAdapter.fromJson(reader)

                2 -> appIdentifier = nullableStringAdapter.fromJson(reader)

                3 -> appName = nullableStringAdapter.fromJson(reader)

                4 -> appVersion = nullableStringAdapter.fromJson(reader)

                5 -> appBuild = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return SentryAppContext(
            deviceAppHash = deviceAppHash,
            buildType = buildType,
            appIdentifier = appIdentifier,
            appName = appName,
            appVersion = appVersion,
            appBuild = appBuild
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryAppContext?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_app_hash")
        // A null field is written as JSON null, and whether its name then appears in the output
        // follows the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.deviceAppHash)
        writer.name("build_type")
        nullableStringAdapter.toJson(writer, value.buildType)
        writer.name("app_identifier")
        nullableStringAdapter.toJson(writer, value.appIdentifier)
        writer.name("app_name")
        nullableStringAdapter.toJson(writer, value.appName)
        writer.name("app_version")
        nullableStringAdapter.toJson(writer, value.appVersion)
        writer.name("app_build")
        nullableStringAdapter.toJson(writer, value.appBuild)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 38 is the exact length: a 21-character prefix, the 16-character class name and
        // one parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("SentryAppContext")
            append(')')
        }
    }
}
