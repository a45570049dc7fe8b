/*
 * Names the SDK in reports, and both fields default and serialize under the keys name and version.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SentrySdk(@Json(name = "name") val sdkName: String = "io.privonor.wave", @Json(name = "version") val sdkVersion: String = "1.8.0") {
    override fun toString(): String {
        return "SentrySdk(sdkName=$sdkName, sdkVersion=$sdkVersion)"
    }
}
