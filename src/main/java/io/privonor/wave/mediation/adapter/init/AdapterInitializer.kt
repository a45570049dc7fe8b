package io.privonor.wave.mediation.adapter.init

import android.content.Context
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.AdapterBidInfoListener
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreferenceListener

/** Implemented by each mediation adapter; created by class name from its [AdapterManifest]. */
interface AdapterInitializer {
    fun initialize(context: Context, config: AdapterInitializationConfig, listener: AdapterInitializationListener)
}

data class AdapterInitializationConfig(
    val adapterId: String,
    val extra: String,
    val privacyPreference: AdapterPrivacyPreference,
)

interface AdapterInitializationListener {
    fun onSuccess(registry: AdapterRegistry)
    fun onFailure(exception: AdapterInitializationException)
}

sealed class AdapterInitializationException(message: String) : Exception(message) {
    object NotImplemented : AdapterInitializationException("Adapter is not implemented")
    object Timeout : AdapterInitializationException("Adapter initialization timed out")
}

/**
 * What an initialized adapter hands to the SDK: its manifest, its privacy listener and, if it
 * bids, the call that asks it for a bid on a placement.
 */
class AdapterRegistry(
    val adapterManifest: AdapterManifest,
    val privacyPreferenceListener: AdapterPrivacyPreferenceListener,
    val bidder: ((placementId: String, listener: AdapterBidInfoListener) -> Unit)? = null,
)
