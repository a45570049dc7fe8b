/*
 * Reads and writes SentryStacktrace as a JSON object whose single frames key is handled by a Moshi
 * list adapter for StackFrame. While reading, a bit mask records which defaulted parameters were
 * present. When frames was read, the primary constructor runs directly. Otherwise a reflected
 * synthetic constructor receives the mask so Kotlin supplies the empty-list default. That
 * constructor is cached in a volatile field after first use.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [SentryStacktrace]. A missing `frames` key falls back to the
 * constructor's default value through the synthetic default constructor.
 */
internal class SentryStacktraceJsonAdapter(moshi: Moshi) : JsonAdapter<SentryStacktrace>() {

    /**
     * selectName returns 0 for frames and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("frames")

    private val framesAdapter: JsonAdapter<List<SentryStacktrace.StackFrame>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SentryStacktrace.StackFrame::class.java),
        emptySet(),
        "frames",
    )

    /**
     * Filled on the first read that lacks frames and reused afterwards; volatile so other threads
     * see the cached constructor.
     */
    @Volatile private var constructorRef: Constructor<SentryStacktrace>? = null

    override fun fromJson(reader: JsonReader): SentryStacktrace {
        reader.beginObject()
        // A cleared bit marks a parameter with a default value that was present in the input
        var mask = -1
        var frames: List<SentryStacktrace.StackFrame>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    frames = framesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("frames", "frames", reader)
                    // Clearing bit 0 turns -1 into -2, the value tested after the loop.
                    mask = mask and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means frames was read, and it is non-null because an explicit null already threw.
        if (mask == -2) {
            return SentryStacktrace(frames as List<SentryStacktrace.StackFrame>)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The synthetic constructor takes the normal parameters, an int mask and a marker;
                // a set bit tells Kotlin to use that parameter's default, so mask -1 yields an
                // empty frames list.
                localConstructor = SentryStacktrace::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                // Concurrent first reads may each look up the constructor, but they store the same
                // value.
                constructorRef = localConstructor
            }
            return localConstructor.newInstance(frames, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryStacktrace?) {
        if (value == null) {
            // Null values are rejected here; wrapping the adapter in nullSafe handles them
            // instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("frames")
        framesAdapter.toJson(writer, value.frames)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("SentryStacktrace").append(')')
        }
}
