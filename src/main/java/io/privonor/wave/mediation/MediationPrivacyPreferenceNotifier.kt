/*
 * Relays privacy preference changes from the provider to adapter listeners, converting each into
 * an AdapterPrivacyPreference. initialize subscribes to the provider; registerListener adds to a
 * set, so an equal listener registered twice still gets one notification per change.
 */
package io.privonor.wave.mediation

import io.privonor.wave.PrivacyPreference
import io.privonor.wave.PrivacyPreferenceProvider
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreferenceListener

class MediationPrivacyPreferenceNotifier(
    private val privacyPreferenceProvider: PrivacyPreferenceProvider,
) {

    private val listeners: MutableSet<AdapterPrivacyPreferenceListener> = mutableSetOf()

    private fun notifyListeners(privacyPreference: PrivacyPreference) {
        for (listener in listeners) {
            listener.onPrivacyPreferenceChange(privacyPreference.toAdapterPrivacyPreference())
        }
    }

    private fun PrivacyPreference.toAdapterPrivacyPreference(): AdapterPrivacyPreference =
        AdapterPrivacyPreference(
            gdpr = gdpr,
            ccpa = ccpa,
            coppa = coppa
        )

    fun initialize() {
        privacyPreferenceProvider.observe {
            notifyListeners(it)
        }
    }


    fun registerListener(listener: AdapterPrivacyPreferenceListener) {
        // Listeners are only ever added here, so each stays notified for the notifier's lifetime.
        listeners += listener
    }

}
