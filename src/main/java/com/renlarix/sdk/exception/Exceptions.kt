/*
 * Small types for dealing with caught failures: a handling strategy, and Either, whose Left holds
 * the failure and Right the value.
 */
package com.renlarix.sdk.exception

/** What to do with a caught failure. */
internal enum class ExceptionHandlingStrategy {
    LogAndIgnore,
    Ignore,
}

/** A failure ([Left]) or a value ([Right]). */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()
}
