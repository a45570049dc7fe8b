package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass
import io.privonor.wave.ExceptionTypeResolver

/**
 * Holds the exception chain, root cause first, the order Sentry reads it in. It defaults to an
 * empty list when built without values.
 */
@JsonClass(generateAdapter = true)
data class SentryEx(
    val values: List<SentryExceptionValue> = emptyList(),
) {
    // Collects the throwable and its cause chain, stopping at a cycle
    constructor(throwable: Throwable) : this(
        values = kotlin.run {
            // The visited set stops a cause chain that loops back on itself. Without it, the loop
            // would never end.
            val result = mutableListOf<SentryExceptionValue>()
            val visited = HashSet<Throwable>()

            var cur: Throwable? = throwable
            // The first throwable is never null, so the list always holds at least one entry.
            while (cur != null && !visited.contains(cur)) {
                result += SentryExceptionValue.fromThrowable(cur)
                visited += cur
                cur = cur.cause
            }
            result.reversed()
        },
    )

    @JsonClass(generateAdapter = true)
    data class SentryExceptionValue(
        val type: String,
        val value: String?,
        val module: String,
        val stacktrace: SentryStacktrace,
    ) {
        companion object {
            fun fromThrowable(throwable: Throwable): SentryExceptionValue {
                val (module, type) = ExceptionTypeResolver.splitClassName(
                    throwable.javaClass.name,
                )

                return SentryExceptionValue(
                    type = type,
                    value = throwable.message,
                    module = module,
                    stacktrace = SentryStacktrace(throwable),
                )
            }
        }
    }
}
