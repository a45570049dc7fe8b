/*
 * Converts SentryOsContext to and from a JSON object in which the kernel version travels under the
 * key kernel_version. fromJson reads each known key into a local and records in mask which of the
 * four defaulted fields were present. When all four were present, it calls the constructor
 * directly. Otherwise it calls a reflectively found constructor that takes the mask, so absent
 * fields keep the class defaults. toJson writes all five keys in a fixed order.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SentryOsContextJsonAdapter(moshi: Moshi) : JsonAdapter<SentryOsContext?>() {
    override fun fromJson(reader: JsonReader): SentryOsContext? {
        var name: String? = null
        var version: String? = null
        var build: String? = null
        var kernelVersion: String? = null
        var rooted: Boolean? = null
        // Bits 1, 2, 4 and 8 stand for name, version, build and kernelVersion, and each is cleared
        // when its key is read. rooted has no bit.
        var mask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // A JSON null is accepted here and still clears the bit, so an explicit null
                    // overrides the default while an absent key does not.
                    version = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    build = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    kernelVersion = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                // rooted stays null when absent, since it has no default to fall back on.
                4 -> rooted = booleanAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // Clearing all four bits from -1 gives -16. For example, an object with name, version,
        // build and kernel_version lands here, while a missing build leaves bit 4 set and mask at
        // -12.
        if (mask == -16) {
            // The cast holds because reaching -16 means the name key was read, and a null name has
            // already thrown.
            return SentryOsContext(
                name as String,
                version,
                build,
                kernelVersion,
                rooted,
            )
        } else {
            // Looked up once and cached in constructorRef. The parameter list must match the
            // class's default-argument constructor, or getDeclaredConstructor throws.
            val localConstructor = this.constructorRef
                ?: SentryOsContext::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The mask tells the constructor which parameters to take from their defaults, and the
            // trailing null fills the marker parameter.
            return localConstructor
                .newInstance(
                    name,
                    version,
                    build,
                    kernelVersion,
                    rooted,
                    mask,
                    null,
                )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryOsContext?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("name")
            nameAdapter.toJson(writer, value.name)
            writer.name("version")
            stringAdapter.toJson(writer, value.version)
            writer.name("build")
            stringAdapter.toJson(writer, value.build)
            writer.name("kernel_version")
            stringAdapter.toJson(writer, value.kernelVersion)
            writer.name("rooted")
            booleanAdapter.toJson(writer, value.rooted)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SentryOsContext" + ')'

    @Volatile
    private var constructorRef: Constructor<SentryOsContext>? = null

    private val options: Options = Options.of("name", "version", "build", "kernel_version", "rooted")

    /**
     * Kept apart from stringAdapter because name must not be null, while the other strings may be.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "version")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "rooted")
}
