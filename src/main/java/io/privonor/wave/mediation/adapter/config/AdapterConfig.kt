package io.privonor.wave.mediation.adapter.config

import io.privonor.wave.mediation.AdapterManifest

/** One adapter named by the ad server's config; [timeout] bounds its initialization, in ms. */
data class AdapterConfig(
    val manifest: AdapterManifest,
    val appId: String,
    val extra: String,
    val timeout: Long,
)

/** Hands the adapter configs to [io.privonor.wave.mediation.MediationInitializer]. */
fun interface AdapterConfigRepository {
    fun onAdaptersConfigReady(ready: (List<AdapterConfig>) -> Unit)
}
