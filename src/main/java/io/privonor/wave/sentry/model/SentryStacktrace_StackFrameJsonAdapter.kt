/*
 * Converts StackFrame to and from JSON, mapping the snake_case keys abs_path, lineno and in_app to
 * the Kotlin properties. Reading fills local variables key by key and skips unknown keys. It
 * clears mask bits for filename and inApp, the only defaulted parameters. After the object closes,
 * it either calls the primary constructor when both were present or a cached reflected synthetic
 * constructor that applies the defaults. Writing emits all six keys in constructor order.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [SentryStacktrace.StackFrame].
 *
 *  - non-null fields (`function`, `module`, `lineNumber`) raise an "unexpected null" error on
 *    explicit `null` in the input and a "missing property" error when the key is absent,
 *  - nullable fields (`absolutePath`, `filename`) accept both missing keys and explicit `null`,
 *  - when `filename` or `inApp` is missing, the synthetic default constructor is used so that
 *    the data class defaults apply.
 */
internal class SentryStacktrace_StackFrameJsonAdapter(moshi: Moshi) : JsonAdapter<SentryStacktrace.StackFrame>() {

    /**
     * Key indexes 0 to 5 follow constructor parameter order, which is also the bit position used
     * in the mask.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("function", "module", "abs_path", "filename", "lineno", "in_app")

    /**
     * One String adapter serves both function and module.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "function")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "absolutePath")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "lineNumber")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "inApp")

    @Volatile private var constructorRef: Constructor<SentryStacktrace.StackFrame>? = null

    override fun fromJson(reader: JsonReader): SentryStacktrace.StackFrame {
        reader.beginObject()
        // A cleared bit marks a parameter with a default value that was present in the input
        var mask = -1
        var function: String? = null
        var module: String? = null
        var lineNumber: Int? = null
        // Only a placeholder: when in_app is absent its bit stays set and the constructor's
        // default replaces this value.
        var inApp = false

        var absolutePath: String? = null
        var filename: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    function = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("function", "function", reader)
                }
                1 -> {
                    module = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("module", "module", reader)
                }
                2 -> {
                    // absolutePath has no default, so no mask bit is cleared; an explicit null is
                    // kept as null.
                    absolutePath = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    // Bit 3 (0x8) is the fourth parameter. It is cleared even when the value is
                    // null, so an explicit null filename stays null instead of copying abs_path.
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    lineNumber = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lineNumber", "lineno", reader)
                }
                5 -> {
                    inApp = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("inApp", "in_app", reader)
                    // Bit 5 (0x20) is the sixth parameter, inApp.
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -41 is -1 with bits 3 and 5 cleared (-1 - 8 - 32), meaning both filename and in_app
        // appeared, so no defaults are needed.
        if (mask == -41) {
            return SentryStacktrace.StackFrame(
                function ?: throw Util.missingProperty("function", "function", reader),
                module ?: throw Util.missingProperty("module", "module", reader),
                absolutePath,
                filename,
                lineNumber ?: throw Util.missingProperty("lineNumber", "lineno", reader),
                inApp
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // Signature is the six parameters, an int mask and the marker. With filename
                // missing, set bit 3 makes it default to absolutePath; with in_app missing, set
                // bit 5 computes inApp from module.
                localConstructor = SentryStacktrace.StackFrame::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                    Boolean::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // Required fields are checked on this path too, so a missing function, module or
            // lineno throws a missing-property error rather than reaching the constructor.
            return localConstructor.newInstance(
                function ?: throw Util.missingProperty("function", "function", reader),
                module ?: throw Util.missingProperty("module", "module", reader),
                absolutePath,
                filename,
                lineNumber ?: throw Util.missingProperty("lineNumber", "lineno", reader),
                inApp,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SentryStacktrace.StackFrame?) {
        if (value == null) {
            // Null values are rejected; callers must wrap the adapter with nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("function")
            stringAdapter.toJson(writer, value.function)
            writer.name("module")
            stringAdapter.toJson(writer, value.module)
            writer.name("abs_path")
            nullableStringAdapter.toJson(writer, value.absolutePath)
            writer.name("filename")
            nullableStringAdapter.toJson(writer, value.filename)
            writer.name("lineno")
            intAdapter.toJson(writer, value.lineNumber)
            writer.name("in_app")
            booleanAdapter.toJson(writer, value.inApp)
            writer.endObject()
        }
    }

    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(").append("SentryStacktrace.StackFrame").append(')')
        }
}
