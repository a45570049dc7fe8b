/*
 * Converts SentrySdk to and from a JSON object whose keys name and version map to sdkName and
 * sdkVersion. fromJson marks each key it finds in mask. With both keys present it calls the
 * constructor directly. Otherwise a cached reflective constructor receives the mask, so missing
 * fields take the class defaults. Neither field may be JSON null when present.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SentrySdkJsonAdapter(moshi: Moshi) : JsonAdapter<SentrySdk?>() {
    override fun fromJson(reader: JsonReader): SentrySdk? {
        var sdkName: String? = null
        var sdkVersion: String? = null
        // Bit 1 is sdkName and bit 2 is sdkVersion, and a set bit means that field was not read.
        var mask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sdkName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkName", "name", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    sdkVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkVersion", "version", reader)
                    mask = mask and 2.inv()
                }
            }
        }

        reader.endObject()

        // Reading both keys leaves -1 with bits 1 and 2 cleared, which is -4. With only name
        // present, mask is -2 and the reflective path fills sdkVersion from its default.
        if (mask == -4) {
            // The casts hold because mask -4 means both keys were read, and nulls have already
            // thrown.
            return SentrySdk(
                sdkName as String,
                sdkVersion as String
            )
        } else {
            // The lookup runs once, and later calls reuse constructorRef.
            val localConstructor = this.constructorRef
                ?: SentrySdk::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // The trailing null fills the marker parameter that the default-argument constructor
            // takes last.
            return localConstructor
                .newInstance(sdkName, sdkVersion, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: SentrySdk?) {
        if (value == null) {
            // Refuses a null value, so nullable writes need a null-safe wrapper.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("name")
            stringAdapter.toJson(writer, value.sdkName)
            writer.name("version")
            stringAdapter.toJson(writer, value.sdkVersion)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SentrySdk" + ')'

    @Volatile
    private var constructorRef: Constructor<SentrySdk>? = null

    private val options: Options = Options.of("name", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sdkName")
}
