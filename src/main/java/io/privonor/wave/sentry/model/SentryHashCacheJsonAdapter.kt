/*
 * Converts SentryHashCache objects to and from a JSON object with the keys hash, createdAt and
 * timeout. fromJson reads each known key into a local and skips unknown keys. It then builds the
 * object through the plain constructor, or, when createdAt never appeared, through a reflectively
 * found constructor that also takes a bit mask. toJson writes the three keys back in a fixed
 * order. The reflective constructor is looked up once and kept in constructorRef for later calls.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [SentryHashCache] JSON adapter.
 *
 * This class adapts the class specified below, allowing for
 * serialization and deserialization of instances to and from JSON
 * data.
 *
 * @see SentryHashCache
 */
class SentryHashCacheJsonAdapter(moshi: Moshi) : JsonAdapter<SentryHashCache?>() {
    override fun fromJson(reader: JsonReader): SentryHashCache? {
        var hash: String? = null
        var createdAt: Long = 0L
        var timeout: Long? = null
        // Every bit starts set. Reading createdAt clears the bit with value 2, so mask is -3
        // exactly when createdAt was present and stays -1 when it was absent.
        var mask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and then its
                    // value must be skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for hash fails at once instead of being stored.
                0 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash", reader)
                1 -> {
                    createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    mask = mask and 2.inv()
                }
                2 ->
                    timeout = longAdapter
                        .fromJson(reader)
                        ?: throw Util.unexpectedNull("timeout", "timeout", reader)
            }
        }

        reader.endObject()

        // Example: an object carrying hash, createdAt and timeout leaves mask at -3 and takes this
        // direct path. Without createdAt, mask stays -1 and the reflective path runs.
        if (mask == -3) {
            return SentryHashCache(
                hash ?: throw Util.missingProperty("hash", "hash", reader),
                createdAt,
                timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
            )
        } else {
            // The constructor lookup is cached, and two threads racing here each find the same
            // constructor, so a race only repeats the lookup.
            val localConstructor = this.constructorRef
                ?: SentryHashCache::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The mask and a trailing null fill the int and marker parameters of the looked-up
            // constructor. hash and timeout are still required on this path.
            return localConstructor
                .newInstance(
                    hash ?: throw Util.missingProperty("hash", "hash", reader),
                    createdAt,
                    timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
                    mask,
                    null,
                )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryHashCache?) {
        if (value == null) {
            // A null value is rejected instead of being written as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("hash")
            stringAdapter.toJson(writer, value.hash)
            writer.name("createdAt")
            longAdapter.toJson(writer, value.createdAt)
            writer.name("timeout")
            longAdapter.toJson(writer, value.timeout)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SentryHashCache" + ')'

    /**
     * Volatile, so a constructor stored by one thread is seen by the others.
     */
    @Volatile
    private var constructorRef: Constructor<SentryHashCache>? = null

    private val options: Options = Options.of("hash", "createdAt", "timeout")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "hash")

    /**
     * One adapter serves both long fields, createdAt and timeout.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "createdAt")
}
