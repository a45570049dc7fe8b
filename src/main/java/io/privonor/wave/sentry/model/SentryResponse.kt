package io.privonor.wave.sentry.model

import io.privonor.wave.Json
import io.privonor.wave.JsonClass

/**
 * createdAt skips JSON, so every parsed instance gets the parse time.
 */
@JsonClass(generateAdapter = true)
data class SentryResponse(
    @Json(name = "Enabled") val enabled: Boolean,
    @Json(name = "Timeout") val timeout: Long,
    @Json(ignore = true) var createdAt: Long = System.currentTimeMillis(),
)
