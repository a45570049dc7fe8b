/*
 * Holds the id and username sent as the Sentry user, either parsed from JSON or read once from a
 * UserProvider.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonClass
import io.privonor.wave.UserProvider

@JsonClass(generateAdapter = true)
data class SentryUser(
    val id: String,
    val username: String
) {
    constructor(userProvider: UserProvider) : this(
        id = userProvider.id(),
        username = userProvider.username()
    )
}
