/*
 * Describes the device operating system, filling name, version, build and kernel version from
 * platform values by default.
 */
package io.privonor.wave.sentry.model

import android.os.Build
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.privonor.wave.RootStatusProvider

@JsonClass(generateAdapter = true)
class SentryOsContext(
    val name: String = "Android",
    val version: String? = Build.VERSION.RELEASE,
    val build: String? = Build.ID,
    @Json(name = "kernel_version") val kernelVersion: String? = try {
        System.getProperty("os.version")
    } catch (e: Exception) {
        null
    },
    val rooted: Boolean?
) {
    // Only rooted comes from the provider, and every other field keeps its default.
    constructor(provider: RootStatusProvider) : this(rooted = provider.isRooted())
}
