/*
 * Wraps a list of breadcrumbs; an omitted list defaults to empty.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentryBreadcrumbs(
    val values: List<SentryBreadcrumbValue> = emptyList()
)
