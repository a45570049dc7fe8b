// Stand-in for a mediation adapter, the bridge to an ad network that is not rebuilt here: the ad
// server's config names it by class name. It reports success with its registry, records each
// privacy preference it is sent and answers every bid request with a bid.
package io.privonor.wave.standin

import android.content.Context
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.BidInfo
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import java.util.concurrent.CopyOnWriteArrayList

class StandInAdapter : AdapterInitializer {
    override fun initialize(context: Context, config: AdapterInitializationConfig, listener: AdapterInitializationListener) {
        privacyPreferences += config.privacyPreference
        listener.onSuccess(
            AdapterRegistry(
                adapterManifest = AdapterManifest(javaClass.name),
                privacyPreferenceListener = { privacyPreferences += it },
                bidder = { placementId, bidListener ->
                    bidListener.onAvailable(BidInfo("stand-in", 1.5, "${config.adapterId}:$placementId"))
                },
            ),
        )
    }

    companion object {
        /** Every privacy preference any instance received, at initialization and after. */
        val privacyPreferences = CopyOnWriteArrayList<AdapterPrivacyPreference>()
    }
}
