package io.privonor.wave.ads

import android.app.Activity
import io.privonor.wave.PrivacyPreference
import io.privonor.wave.PrivacyPreferenceProvider
import io.privonor.wave.UserData
import io.privonor.wave.WaveException
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.mediation.StateFullAdapterBidInfoListener
import io.privonor.wave.mediation.adapter.AdapterBidInfoFailureException
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.BidInfo
import io.privonor.wave.network.AdRequest
import io.privonor.wave.network.AdServerClient
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorAdShowListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** Loads full-screen ads, keeps one per placement until it expires or is shown, and shows it. */
class Ads internal constructor(
    private val adapters: AdapterStateHolder,
    private val privacy: PrivacyPreferenceProvider,
    private val userData: UserData,
) {
    private class KeptAd(val ad: FullscreenAd, val expiresAt: Long) {
        fun isValid() = System.currentTimeMillis() < expiresAt
    }

    private val kept = ConcurrentHashMap<String, KeptAd>()

    /** Asks the adapters for bids, then the ad server for an ad, and keeps it for [placementId]. */
    fun load(placementId: String, type: AdType, listener: PrivonorAdListener?) {
        collectBids(placementId) { bids ->
            try {
                val request = AdRequest(
                    placementId = placementId,
                    adType = type,
                    privacy = PrivacyPreference(privacy.gdpr, privacy.ccpa, privacy.coppa),
                    userId = userData.userId,
                    profile = userData.profile,
                    uaParameters = userData.uaParameters,
                    wrapper = userData.wrapper,
                    bids = bids,
                )
                val ad = AdServerClient.requestAd(request) ?: throw WaveException("No fill for $placementId")
                val expiresAt = ad.expiry?.let { System.currentTimeMillis() + it * 1000L } ?: Long.MAX_VALUE
                kept[placementId] = KeptAd(ad, expiresAt)
                uiExecutor { listener?.onAdLoaded(placementId) }
            } catch (e: Exception) {
                val error = e as? WaveException ?: WaveException("Loading an ad for $placementId failed", e)
                uiExecutor { listener?.onError(error) }
            }
        }
    }

    fun isAvailable(placementId: String): Boolean = kept[placementId]?.isValid() == true

    /** Takes the kept ad of [placementId] out of the cache, if it has not expired. */
    internal fun take(placementId: String): FullscreenAd? = kept.remove(placementId)?.takeIf { it.isValid() }?.ad

    fun show(activity: Activity, placementId: String, type: AdType, listener: PrivonorAdShowListener?) {
        if (!isAvailable(placementId)) {
            uiExecutor { listener?.onError(WaveException("No ad loaded for $placementId")) }
            return
        }
        AdActivity.start(activity, placementId, type, listener)
    }

    private fun collectBids(placementId: String, then: (List<BidInfo>) -> Unit) {
        val bidders = adapters.initializedAdapters.mapNotNull { it.bidder }
        if (bidders.isEmpty()) return then(emptyList())
        val bids = CopyOnWriteArrayList<BidInfo>()
        val pending = AtomicInteger(bidders.size)
        val answered = { if (pending.decrementAndGet() == 0) cpuExecutor { then(bids) } }
        for (bidder in bidders) {
            bidder(placementId, object : StateFullAdapterBidInfoListener(BID_TIMEOUT_MILLIS) {
                override fun success(bidInfo: BidInfo) {
                    bids += bidInfo
                    answered()
                }

                override fun failure(exception: AdapterBidInfoFailureException) {
                    answered()
                }
            })
        }
    }

    private companion object {
        const val BID_TIMEOUT_MILLIS = 1_000L
    }
}
