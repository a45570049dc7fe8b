/*
 * Receives each emitted value, which is an outer Throwable-or-value Either wrapping an
 * Exception-or-String Either, and does nothing at either level, so every emission stops here.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.rx.FlowCollector

internal object VastEventTrackerUrlRequestCollector : FlowCollector<Either<Exception, String>> {
    // Tracking request results are ignored.
    override fun emit(it: Either<Throwable, Either<Exception, String>>) {
    }
}
