/*
 * Describes one breadcrumb; an omitted timestamp becomes the current TimeSource time in whole
 * seconds, and omitted data an empty map.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass
import io.privonor.wave.SentryLevel
import io.privonor.wave.TimeSource

@JsonClass(generateAdapter = true)
data class SentryBreadcrumbValue(
    val timestamp: Long = TimeSource.currentTimeMillis() / 1000,
    val type: String,
    val category: String,
    val message: String,
    val data: Map<String, Any> = emptyMap(),
    val level: SentryLevel,
)
