/*
 * A gate for SDK work. Blocks enqueued while the scope is stopped are kept and submitted to the
 * CPU executor in enqueue order once start is called. Blocks enqueued while it is started go
 * straight to the executor. All three methods synchronize on the scope, so no block can slip
 * between the started check and the queue.
 */
package io.privonor.wave

import io.privonor.wave.threading.cpuExecutor

/** Holds the work launched before initialization and runs it, in order, once the SDK is initialized. */
class WaveScope internal constructor() {
    private val queued = ArrayList<() -> Unit>()
    private var started = false

    @Synchronized
    internal fun enqueue(block: () -> Unit) {
        if (started) cpuExecutor(block = block) else queued += block
    }

    @Synchronized
    internal fun start() {
        started = true
        queued.forEach { cpuExecutor(block = it) }
        queued.clear()
    }

    @Synchronized
    internal fun stop() {
        // Blocks already handed to the executor are not recalled; only later enqueues wait.
        started = false
    }
}

/** Runs [block] on the CPU executor once the SDK is initialized. */
fun WaveScope.launch(block: () -> Unit) = enqueue(block)
