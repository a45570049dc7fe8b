/*
 * A process-wide singleton that builds the SDK's components once, on first access. The three user
 * accessors return the same UserData. Ads receives the same adapter holder, Privacy and UserData
 * that the initializer and the host's setters use, so all of them share one state.
 */
package io.privonor.wave

import io.privonor.wave.ads.Ads
import io.privonor.wave.banner.Banner
import io.privonor.wave.mediation.adapter.AdapterStateHolder

/** Hands out the SDK's components. */
object WaveManager {
    private val privacy = Privacy()
    private val userData = UserData()
    internal val adapters = AdapterStateHolder()
    private val ads = Ads(adapters, privacy, userData)
    private val banner = Banner()
    private val scope = WaveScope()

    fun ads(): Ads = ads

    fun banner(): Banner = banner

    fun privacy(): Privacy = privacy

    fun userAcquisition(): UserData = userData

    fun userProfile(): UserData = userData

    fun wrapper(): UserData = userData

    fun scope(): WaveScope = scope
}
