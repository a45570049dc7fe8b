/*
 * Groups the device, OS and app contexts with an optional string map; the secondary constructor
 * builds all three contexts from one DataProvider.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass
import io.privonor.wave.DataProvider

@JsonClass(generateAdapter = true)
data class SentryContexts(
    val device: SentryDeviceContext,
    val os: SentryOsContext,
    val app: SentryAppContext,
    val extra: Map<String, String>?,
) {
    constructor(provider: DataProvider, extra: Map<String, String>?): this(
        device = SentryDeviceContext(provider),
        os = SentryOsContext(provider),
        app = SentryAppContext(provider),
        extra = extra
    )
}
