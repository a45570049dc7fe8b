package io.privonor.wave.mediation

import io.privonor.wave.mediation.adapter.AdapterBidInfoFailureException
import io.privonor.wave.mediation.adapter.AdapterBidInfoListener
import io.privonor.wave.mediation.adapter.BidInfo
import io.privonor.wave.threading.cpuExecutor

/**
 * Only the first of onAvailable, onFailure or the timeout is passed on; later calls return early.
 */
internal abstract class StateFullAdapterBidInfoListener(timeout: Long) :
    AdapterBidInfoListener {

    private var active: Boolean = true

    init {
        // The timeout goes through onFailure, so it is ignored once a bid or failure has arrived.
        cpuExecutor(timeout) {
            onFailure(AdapterBidInfoFailureException.Timeout)
        }
    }

    fun deActive() {
        active = false
    }

    fun isActive(): Boolean = active

    override fun onAvailable(bidInfo: BidInfo) {
        if (!isActive()) return
        deActive()
        success(bidInfo)
    }

    override fun onFailure(exception: AdapterBidInfoFailureException) {
        if (!isActive()) return
        deActive()
        failure(exception)
    }

    abstract fun success(bidInfo: BidInfo)
    abstract fun failure(exception: AdapterBidInfoFailureException)
}
