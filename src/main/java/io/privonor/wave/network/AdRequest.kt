package io.privonor.wave.network

import io.privonor.wave.PrivacyPreference
import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.adapter.BidInfo
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.UserAcquisitionParameters

/** What the SDK sends the ad server for one ad. */
internal data class AdRequest(
    val placementId: String,
    val adType: AdType,
    val privacy: PrivacyPreference,
    val userId: String?,
    val profile: PrivonorUserProfile?,
    val uaParameters: UserAcquisitionParameters?,
    val wrapper: Wrapper?,
    val bids: List<BidInfo>,
)

/** The SDK wrapper (unity, etc.) and its version. */
data class Wrapper(val name: String, val version: String)
