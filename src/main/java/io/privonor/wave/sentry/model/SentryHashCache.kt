/*
 * Holds a hash with a timeout and a creation time defaulting to the current epoch milliseconds.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentryHashCache(
    val hash: String,
    val createdAt: Long = System.currentTimeMillis(),
    val timeout: Long,
)
