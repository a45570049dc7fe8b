/*
 * Shared helpers for the Robolectric tests: a polling wait, the application handle, listeners that
 * record callbacks, and startWave, which points the SDK at a fresh AdServerStandIn and initializes
 * it. Tests that load ads or set user values call startWave first and must close the server it
 * returns. The recording lists are CopyOnWriteArrayList, since SDK callbacks can be appended while
 * the test thread reads them.
 */
package io.privonor.wave

import android.app.Application
import android.os.Looper
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorInitializationListener
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.standin.AdServerStandIn
import io.privonor.wave.standin.StandInAdapter
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Runs the main looper until [condition] holds, while the SDK's background thread works. */
fun awaitUntil(timeoutMillis: Long = 5_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    // With a timeout of zero or less the loop never runs and the wait fails without checking the
    // condition once.
    while (System.currentTimeMillis() < end) {
        // Runs tasks already posted to the main looper, where SDK callbacks land; without this
        // they would not run while the test thread waits.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("Condition not met in $timeoutMillis ms")
}

/**
 * A getter, so each access reads the application Robolectric made for the current test.
 */
val application: Application get() = RuntimeEnvironment.getApplication()

/** An adapter that never answers: its initialization can only time out. */
class SilentAdapter : AdapterInitializer {
    override fun initialize(context: android.content.Context, config: AdapterInitializationConfig, listener: AdapterInitializationListener) = Unit
}

class RecordingInitListener : PrivonorInitializationListener {
    val events = CopyOnWriteArrayList<String>()
    override fun onInitializationComplete() {
        events += "complete"
    }

    override fun onInitializationFailed(error: WaveException) {
        events += "failed: ${error.message}"
    }
}

class RecordingAdListener : PrivonorAdListener {
    val loaded = CopyOnWriteArrayList<String>()
    val errors = CopyOnWriteArrayList<WaveException>()
    override fun onAdLoaded(placementId: String) {
        loaded += placementId
    }

    override fun onError(error: WaveException) {
        errors += error
    }
}

/** Points the SDK at a fresh ad-server stand-in naming the stand-in adapter, and initializes it. */
fun startWave(): AdServerStandIn {
    val server = AdServerStandIn()
    server.adapters[StandInAdapter::class.java.name] = 1_000
    PrivonorWaveDebug.updateEnvironment(server.url)
    val listener = RecordingInitListener()
    PrivonorWave.initialize(application, dwhToken = null, listener = listener)
    // Returns once either callback has fired, so a failed initialization also returns here.
    awaitUntil { listener.events.isNotEmpty() }
    return server
}
