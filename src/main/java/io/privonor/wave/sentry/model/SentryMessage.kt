package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass

/** The event's message, as Sentry's "formatted" text. */
@JsonClass(generateAdapter = true)
data class SentryMessage(val formatted: String)
