/*
 * Dispatches SDK work to the background or the main thread. Background work queues on one daemon
 * scheduler thread, so tasks run in order, one at a time.
 */
package io.privonor.wave.threading

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

private val cpu = Executors.newSingleThreadScheduledExecutor { Thread(it, "wave-cpu").apply { isDaemon = true } }

/** Runs [block] on the SDK's one background thread, after [delayMillis]. */
fun cpuExecutor(delayMillis: Long = 0, block: () -> Unit) {
    cpu.schedule({
        try {
            block()
        } catch (e: Exception) {
            // A failing task is only logged, and later tasks still run.
            Log.e("Wave", "Background task failed", e)
        }
    }, delayMillis, TimeUnit.MILLISECONDS)
}

/** Posts [block] to the main thread. */
fun uiExecutor(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
