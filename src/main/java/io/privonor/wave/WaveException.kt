package io.privonor.wave

/** The error the SDK reports to its listeners. */
class WaveException @JvmOverloads constructor(message: String, cause: Throwable? = null) : Exception(message, cause)
