/*
 * Models an event payload for Moshi, with defaults for the platform, a fresh event id, the current
 * time in seconds, SDK details and an empty tag map. The secondary constructor builds an event
 * from a DataProvider and wraps raw breadcrumbs and a Throwable in their model types. addTags
 * merges extra tags afterwards.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.privonor.wave.DataProvider
import io.privonor.wave.SentryLevel
import io.privonor.wave.TimeSource
import java.util.UUID

/**
 * Defaults are evaluated per construction, so each event gets its own HashMap and id. The id is a
 * random UUID with its four dashes removed, which leaves 32 hex characters. Integer division drops
 * the fraction of a second: 5999 ms becomes 5.
 */
@JsonClass(generateAdapter = true)
class SentryEvent(
    @Json(name = "message") val message: SentryMessage?,
    val level: SentryLevel?,
    val platform: String = "java",
    @Json(name = "event_id") val eventId: String = UUID.randomUUID().toString().replace("-", ""),
    val timestamp: Long = TimeSource.currentTimeMillis() / 1000,
    val sdk: SentrySdk = SentrySdk(),
    val release: String?,
    val environment: String?,
    val tags: MutableMap<String, String> = HashMap(),
    @Json(name = "server_name") val serverName: String?,
    val transaction: String?,
    @Json(name = "breadcrumbs") val breadcrumbs: SentryBreadcrumbs?,
    @Json(name = "exception") val exception: SentryEx?,
    @Json(name = "user") val sentryUser: SentryUser,
    @Json(name = "contexts") val sentryContexts: SentryContexts
) {
    /**
     * Changes this event's own tag map and returns the event for chaining. Null or empty input
     * changes nothing, and a key that is already present takes the new value.
     */
    fun addTags(tags: Map<String, String>?): SentryEvent {
        if (!tags.isNullOrEmpty()) {
            this.tags.putAll(tags)
        }
        return this
    }

    // The timestamp is given in milliseconds and stored in seconds.
    constructor(
        provider: DataProvider,
        level: SentryLevel?,
        timestamp: Long,
        breadcrumbs: MutableList<SentryBreadcrumbValue>?,
        message: SentryMessage?,
        device: MutableMap<String, String>?,
        exception: Throwable?
    ) : this(
        message = message,
        level = level,
        timestamp = timestamp / 1_000,
        release = null,
        environment = provider.environment(),
        serverName = provider.serverName(),
        transaction = provider.transaction(),
        breadcrumbs = if (breadcrumbs == null) null else SentryBreadcrumbs(breadcrumbs),
        exception = if (exception == null) null else SentryEx(exception),
        sentryUser = SentryUser(provider),
        sentryContexts = SentryContexts(provider, device)
    )
}
