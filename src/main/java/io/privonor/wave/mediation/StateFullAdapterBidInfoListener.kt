/*
 * Wraps one adapter bid info request so only the first of an available bid, a failure or the
 * timeout reaches success or failure. Construction hands the timeout to cpuExecutor with a block
 * that reports a Timeout failure. Whichever call first clears the atomic flag wins, and later ones
 * return without effect; deActive clears the flag so nothing further is delivered.
 */
package io.privonor.wave.mediation

import io.privonor.wave.mediation.adapter.AdapterBidInfoFailureException
import io.privonor.wave.mediation.adapter.AdapterBidInfoListener
import io.privonor.wave.mediation.adapter.BidInfo
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class StateFullAdapterBidInfoListener(timeout: Long) :
    AdapterBidInfoListener {

    // Atomic, since the timeout runs on the CPU thread while the adapter may answer on another.
    private val active = AtomicBoolean(true)

    init {
        cpuExecutor(timeout) {
            onFailure(AdapterBidInfoFailureException.Timeout)
        }
    }

    fun deActive() {
        active.set(false)
    }

    fun isActive(): Boolean = active.get()

    override fun onAvailable(bidInfo: BidInfo) {
        // For example, a bid arriving after the timeout block has already reported failure finds
        // the flag false and is discarded.
        if (!active.compareAndSet(true, false)) return
        success(bidInfo)
    }

    override fun onFailure(exception: AdapterBidInfoFailureException) {
        if (!active.compareAndSet(true, false)) return
        failure(exception)
    }

    abstract fun success(bidInfo: BidInfo)
    abstract fun failure(exception: AdapterBidInfoFailureException)
}
