/*
 * Sends caught SDK failures to logcat at error level under the "Wave" tag, together with the
 * throwable's stack trace.
 */
package com.renlarix.sdk

import android.util.Log

/** Reports failures the SDK catches instead of throwing. */
internal object StabilityHelper {
    fun logException(message: String, throwable: Throwable) {
        Log.e("Wave", message, throwable)
    }
}
