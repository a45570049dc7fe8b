package io.privonor.wave.mediation.adapter

import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.init.AdapterInitializationException
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Privacy values as an adapter receives them. */
data class AdapterPrivacyPreference(val gdpr: Boolean?, val ccpa: Boolean?, val coppa: Boolean?)

/** An initialized adapter's ear for privacy changes. */
fun interface AdapterPrivacyPreferenceListener {
    fun onPrivacyPreferenceChange(privacyPreference: AdapterPrivacyPreference)
}

/** A bid an adapter offers for an ad request. */
data class BidInfo(val bidderName: String, val price: Double, val token: String?)

interface AdapterBidInfoListener {
    fun onAvailable(bidInfo: BidInfo)
    fun onFailure(exception: AdapterBidInfoFailureException)
}

sealed class AdapterBidInfoFailureException(message: String) : Exception(message) {
    object Timeout : AdapterBidInfoFailureException("Bid timed out")
}

/** What mediation knows of each configured adapter: the ones initialized and why others failed. */
class AdapterStateHolder {
    val failures = ConcurrentHashMap<AdapterManifest, AdapterInitializationException>()
    val initializedAdapters = CopyOnWriteArrayList<AdapterRegistry>()

    /** A new initialization starts from no outcomes. */
    @Suppress("UNUSED_PARAMETER")
    fun registerEnabledAdapters(manifests: List<AdapterManifest>) {
        failures.clear()
        initializedAdapters.clear()
    }

    fun adapterInitializationFailed(manifest: AdapterManifest, exception: AdapterInitializationException) {
        failures[manifest] = exception
    }

    @Suppress("UNUSED_PARAMETER")
    fun adapterInitialized(appId: String, extra: String, registry: AdapterRegistry) {
        initializedAdapters += registry
    }
}
