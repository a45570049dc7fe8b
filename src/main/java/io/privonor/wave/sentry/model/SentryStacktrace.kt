/*
 * Models a Sentry stack trace as a list of frames, either parsed from JSON by Moshi or built from
 * a live Throwable. The Throwable constructor maps each StackTraceElement through the StackFrame
 * secondary constructor and reverses the result.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.privonor.wave.ExceptionTypeResolver

@JsonClass(generateAdapter = true)
data class SentryStacktrace(
    val frames: List<StackFrame> = emptyList()
) {

    @JsonClass(generateAdapter = true)
    data class StackFrame(
        val function: String,
        val module: String,
        @Json(name = "abs_path") val absolutePath: String?,
        val filename: String? = absolutePath,
        @Json(name = "lineno") val lineNumber: Int,
        @Json(name = "in_app") val inApp: Boolean = !ExceptionTypeResolver.isKnownLibrary(module)
    ) {
        /**
         * Leaves filename and inApp to their defaults, so filename copies the element's file name
         * and inApp is true unless the class name is a known library.
         */
        constructor(stackTraceElement: StackTraceElement) : this(
            function = stackTraceElement.methodName,
            module = stackTraceElement.className,
            absolutePath = stackTraceElement.fileName,
            lineNumber = stackTraceElement.lineNumber
        )

    }

    /**
     * One frame per stack element, oldest call first, the order Sentry reads frames in. Causes and
     * suppressed exceptions are not included.
     */
    constructor(throwable: Throwable) : this(
        throwable.stackTrace.map {
            StackFrame(it)
        }.reversed()
    )

}
