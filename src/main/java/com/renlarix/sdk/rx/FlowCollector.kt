/*
 * A callback for flow results, with each result wrapped as an Either of failure or value.
 */
package com.renlarix.sdk.rx

import com.renlarix.sdk.exception.Either

/** Receives each result of a flow: a failure or a value. */
interface FlowCollector<T> {
    fun emit(it: Either<Throwable, T>)
}
