/*
 * Holds the process-wide ad server environment and notifies observers on each switch. current is
 * volatile, so readers on any thread see the latest option. Observers sit in a copy-on-write list,
 * so adding one while an update is notifying is allowed.
 */
package io.privonor.wave

import java.util.concurrent.CopyOnWriteArrayList

/** The ad server environment: its [name] and base [url]. Every request reads [current]. */
data class EnvironmentOption(val name: String, val url: String) {
    companion object {
        val PRODUCTION = EnvironmentOption("production", "https://wave.privonor.io")

        private val observers = CopyOnWriteArrayList<(EnvironmentOption) -> Unit>()

        @Volatile
        var current: EnvironmentOption = PRODUCTION
            private set

        /** [observer] gets the current option now and every option switched to later. */
        fun observe(observer: (EnvironmentOption) -> Unit) {
            observers += observer
            observer(current)
        }

        /** Switches to the named environment, or else to a custom one at the given url. */
        fun update(environment: String) {
            // Any string other than "production" is used as-is as the custom option's url, and
            // observers run synchronously on the calling thread.
            current = if (environment == PRODUCTION.name) PRODUCTION else EnvironmentOption("custom", environment)
            observers.forEach { it(current) }
        }
    }
}
