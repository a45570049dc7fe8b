/*
 * Keeps the three privacy flags as one immutable PrivacyPreference, which each setter replaces
 * with an updated copy. Readers get the volatile snapshot, and every change is pushed to all
 * observers registered so far. Unlike EnvironmentOption, observe does not replay the current
 * value, so an observer learns only of changes made after it registered.
 */
package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList

/** gdpr is the user's consent, ccpa the do-not-sell flag, coppa the child-directed flag; null is unset. */
data class PrivacyPreference(val gdpr: Boolean?, val ccpa: Boolean?, val coppa: Boolean?)

interface PrivacyPreferenceProvider {
    val gdpr: Boolean?
    val ccpa: Boolean?
    val coppa: Boolean?

    /** [observer] hears every later change. */
    fun observe(observer: (PrivacyPreference) -> Unit)
}

/** The SDK's privacy component, behind [WaveManager.privacy]. */
class Privacy : PrivacyPreferenceProvider {
    @Volatile
    private var preference = PrivacyPreference(gdpr = null, ccpa = null, coppa = null)
    private val observers = CopyOnWriteArrayList<(PrivacyPreference) -> Unit>()

    override val gdpr get() = preference.gdpr
    override val ccpa get() = preference.ccpa
    override val coppa get() = preference.coppa

    override fun observe(observer: (PrivacyPreference) -> Unit) {
        observers += observer
    }

    fun setHasUserConsent(hasUserConsent: Boolean) = change(preference.copy(gdpr = hasUserConsent))

    fun setDoNotSell(doNotSell: Boolean) = change(preference.copy(ccpa = doNotSell))

    fun setCoppa(isChildDirected: Boolean) = change(preference.copy(coppa = isChildDirected))

    /**
     * The snapshot is replaced before observers run. Each observer is called synchronously on the
     * setter's thread with that same snapshot.
     */
    private fun change(changed: PrivacyPreference) {
        preference = changed
        observers.forEach { it(changed) }
    }
}
