package io.privonor.wave.mediation

/** Names the adapter's [io.privonor.wave.mediation.adapter.init.AdapterInitializer] class. */
data class AdapterManifest(val initializerClass: String)
