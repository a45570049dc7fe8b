/*
 * Holds an app's context fields as nullable strings, serialized under the snake_case names in the
 * @Json annotations; the secondary constructor fills every field from a DataProvider.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.privonor.wave.DataProvider

@JsonClass(generateAdapter = true)
data class SentryAppContext(
    @Json(name = "device_app_hash")
    val deviceAppHash: String?,
    @Json(name = "build_type")
    val buildType: String?,
    @Json(name = "app_identifier")
    val appIdentifier: String?,
    @Json(name = "app_name")
    val appName: String?,
    @Json(name = "app_version")
    val appVersion: String?,
    @Json(name = "app_build")
    val appBuild: String?,
) {
    /**
     * Each field takes the result of the provider call of the same name, one call per field.
     */
    constructor(provider: DataProvider): this(
        deviceAppHash = provider.deviceAppHash(),
        buildType = provider.buildType(),
        appIdentifier = provider.appIdentifier(),
        appName = provider.appName(),
        appVersion = provider.appVersion(),
        appBuild = provider.appBuild(),
    )
}
