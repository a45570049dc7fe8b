/*
 * The full-screen ad kinds. AdActivity receives the name as an intent extra and rewards only
 * VIDEO_REWARDED.
 */
package io.privonor.wave.ad

enum class AdType {
    INTERSTITIAL,
    VIDEO_REWARDED,
}
