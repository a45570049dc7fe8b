/*
 * Holds an enabled flag and timeout read from JSON, while createdAt stays out of JSON and defaults
 * to the creation time.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentryResponse(
    @Json(name = "Enabled") val enabled: Boolean,
    @Json(name = "Timeout") val timeout: Long,
    @Json(ignore = true) var createdAt: Long = System.currentTimeMillis(),
)
