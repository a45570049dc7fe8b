package io.privonor.wave.sentry.model

import io.privonor.wave.ContextProvider
import io.privonor.wave.JsonClass
import io.privonor.wave.JsonName

@JsonClass(generateAdapter = true)
data class SentryAppContext(
    @JsonName(name = "device_app_hash")
    val deviceAppHash: String?,
    @JsonName(name = "build_type")
    val buildType: String?,
    @JsonName(name = "app_identifier")
    val appIdentifier: String?,
    @JsonName(name = "app_name")
    val appName: String?,
    @JsonName(name = "app_version")
    val appVersion: String?,
    @JsonName(name = "app_build")
    val appBuild: String?,
) {
    /**
     * Snapshots all six values from the provider when constructed, so later changes in the
     * provider do not reach an existing instance.
     */
    constructor(provider: ContextProvider): this(
        deviceAppHash = provider.deviceAppHash(),
        buildType = provider.buildType(),
        appIdentifier = provider.appIdentifier(),
        appName = provider.appName(),
        appVersion = provider.appVersion(),
        appBuild = provider.appBuild(),
    )
}
