package io.privonor.wave.sdk

import android.view.Gravity

/**
 * Where a banner is placed in the activity ([gravity], a [Gravity] value) and how often auto-refresh
 * loads a new one.
 */
data class PrivonorBannerConfig @JvmOverloads constructor(
    val gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
    val refreshIntervalMillis: Long = 30_000,
)

/** User acquisition values, sent with every ad request. */
data class UserAcquisitionParameters @JvmOverloads constructor(
    val source: String? = null,
    val campaign: String? = null,
    val creative: String? = null,
)

/** The user's profile, sent with every ad request. */
data class PrivonorUserProfile @JvmOverloads constructor(
    val age: Int? = null,
    val gender: String? = null,
)
