/*
 * Runs SDK start-up as a two-step handshake. initialize stops the WaveScope queue, clears the
 * initialized flag, and builds and invokes a MediationInitializer on the CPU executor, handing it
 * WaveLifecycle. WaveLifecycle.onInitializationComplete later restarts the queue, sets the flag
 * and notifies the listener on the UI thread. Until that happens, work launched through WaveScope
 * waits. An exception thrown while building or invoking the initializer is reported through
 * onInitializationFailed instead.
 */
package io.privonor.wave

import android.app.Application
import io.privonor.wave.mediation.MediationInitializer
import io.privonor.wave.mediation.MediationPrivacyPreferenceNotifier
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.network.AdServerClient
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

/**
 * Starts the SDK: fetches the adapter config from the ad server and initializes mediation, whose
 * completion reaches [WaveLifecycle]. Calling it again starts initialization over.
 */
object WaveInitializer {
    @Volatile
    private var initialized = false

    @Volatile
    internal var listener: PrivonorInitializationListener? = null
        private set

    fun isInitialized(): Boolean = initialized

    fun setListener(listener: PrivonorInitializationListener) {
        this.listener = listener
    }

    @Suppress("UNUSED_PARAMETER")
    fun initialize(application: Application, dwhToken: String?, listener: PrivonorInitializationListener?) {
        // A null listener keeps the one set earlier through setListener or a previous call.
        if (listener != null) this.listener = listener
        initialized = false
        // Stopping the scope first makes launches made during a re-initialization wait until the
        // new run completes.
        WaveManager.scope().stop()
        cpuExecutor {
            val privacy = WaveManager.privacy()
            try {
                MediationInitializer(
                    application,
                    AdapterConfigRepository { ready -> ready(AdServerClient.fetchAdapterConfigs()) },
                    WaveManager.adapters,
                    privacy,
                    MediationPrivacyPreferenceNotifier(privacy),
                    WaveLifecycle,
                )()
            } catch (e: Exception) {
                // The listener is read at failure time, so one set in the meantime receives the
                // failure.
                val current = this.listener
                uiExecutor { current?.onInitializationFailed(WaveException("Initialization failed", e)) }
            }
        }
    }

    internal fun markInitialized() {
        initialized = true
    }
}

/** Ends initialization: runs the calls queued meanwhile and tells the listener on the UI thread. */
object WaveLifecycle {
    fun onInitializationComplete() {
        // The scope starts before the flag is set, so queued work is already submitted by the time
        // isInitialized returns true.
        WaveManager.scope().start()
        WaveInitializer.markInitialized()
        // Captured before posting, so a listener set after this point does not receive this
        // completion.
        val listener = WaveInitializer.listener
        uiExecutor { listener?.onInitializationComplete() }
    }
}
