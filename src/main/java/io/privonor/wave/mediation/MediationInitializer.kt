/*
 * Initializes every adapter the config repository lists and tells the lifecycle once each one has
 * either succeeded or failed. Each adapter's initializer class is loaded by reflection and started
 * with the current privacy preference and a listener guarded by a timeout. Both outcomes record
 * the result in the state holder, drop the manifest from the pending list, and signal completion
 * when the list is empty. Successful adapters also get their privacy listener registered, so later
 * preference changes reach them.
 */
package io.privonor.wave.mediation

import android.content.Context
import io.privonor.wave.PrivacyPreferenceProvider
import io.privonor.wave.WaveLifecycle
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreference
import io.privonor.wave.mediation.adapter.AdapterStateHolder
import io.privonor.wave.mediation.adapter.config.AdapterConfig
import io.privonor.wave.mediation.adapter.config.AdapterConfigRepository
import io.privonor.wave.mediation.adapter.init.AdapterInitializationConfig
import io.privonor.wave.mediation.adapter.init.AdapterInitializationException
import io.privonor.wave.mediation.adapter.init.AdapterInitializationListener
import io.privonor.wave.mediation.adapter.init.AdapterInitializer
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * internal class responsible for initializing all the enabled adapters.
 */
class MediationInitializer(
    private val context: Context,
    private val adapterConfigRepository: AdapterConfigRepository,
    private val adapterStateHolder: AdapterStateHolder,
    private val privacyPreferenceProvider: PrivacyPreferenceProvider,
    private val mediationPrivacyPreferenceNotifier: MediationPrivacyPreferenceNotifier,
    private val waveLifecycle: WaveLifecycle,
) {

    /**
     * Contains the list of adapters which are still in the process of being initialized.
     */
    private val pendingInitializationAdapters: MutableList<AdapterManifest> = mutableListOf()

    /**
     * Runs after every removal, so whichever adapter resolves last, by success, failure or
     * timeout, is the one that triggers completion.
     */
    private fun checkForInitializationCompletion() {
        if (pendingInitializationAdapters.isEmpty())
            waveLifecycle.onInitializationComplete()
    }

    /**
     * Instantiates the adapter's initializer by reflection; null if the class is missing
     * or cannot be instantiated as an [AdapterInitializer].
     */
    private fun createAdapterInitializerInstance(manifest: AdapterManifest): AdapterInitializer? {
        val initializerClass = try {
            Class.forName(manifest.initializerClass)
        } catch (e: ClassNotFoundException) {
            null
        } ?: return null

        // A construction exception, such as no accessible no-argument constructor, gives null, and
        // the safe cast also gives null for a class not implementing AdapterInitializer; the
        // caller reports either case as NotImplemented.
        return (try {
            initializerClass.newInstance()
        } catch (e: Exception) {
            null
        }) as? AdapterInitializer
    }


    private fun initializeAdapters() {
        adapterConfigRepository.onAdaptersConfigReady { configs ->
            adapterStateHolder.registerEnabledAdapters(configs.map { it.manifest })
            // Every manifest is queued before any initializer starts, so an adapter that answers
            // synchronously cannot empty the list while others are still unstarted. Equal
            // manifests are queued once each and removed one per callback.
            pendingInitializationAdapters.addAll(configs.map { it.manifest })
            // With no adapter configured no callback ever empties the list, so completion is
            // signalled here.
            if (configs.isEmpty()) checkForInitializationCompletion()
            for (config in configs) {
                val adapterInitializer = createAdapterInitializerInstance(config.manifest)
                if (adapterInitializer == null) {
                    onFailedAdapterInitialization(
                        config.manifest,
                        AdapterInitializationException.NotImplemented
                    )
                } else {
                    // The listener object, and with it the timeout handed to cpuExecutor, is
                    // created before initialize is called, since arguments are evaluated first.
                    adapterInitializer.initialize(
                        context,
                        config.toInitializationConfig(),
                        object :
                            StateFullAdapterInitializationListener(timeout = config.timeout) {
                            override fun failure(exception: AdapterInitializationException) {
                                onFailedAdapterInitialization(config.manifest, exception)
                            }

                            override fun success(registry: AdapterRegistry) {
                                onSuccessFullAdapterInitialization(config.appId, config.extra, registry)
                            }
                        }
                    )
                }
            }
        }
    }

    internal fun onFailedAdapterInitialization(manifest: AdapterManifest, e: AdapterInitializationException) {
        adapterStateHolder.adapterInitializationFailed(manifest, e)
        pendingInitializationAdapters.remove(manifest)
        checkForInitializationCompletion()
    }

    internal fun onSuccessFullAdapterInitialization(
        appId: String,
        extra: String,
        registry: AdapterRegistry
    ) {
        adapterStateHolder.adapterInitialized(appId, extra, registry)
        // From here on the adapter receives the privacy changes the notifier forwards; the values
        // current at startup came through its initialization config.
        mediationPrivacyPreferenceNotifier.registerListener(registry.privacyPreferenceListener)
        pendingInitializationAdapters.remove(registry.adapterManifest)
        checkForInitializationCompletion()
    }

    /**
     * Reads the provider's gdpr, ccpa and coppa values at the moment each adapter starts, passing
     * the config's appId on as adapterId.
     */
    private fun AdapterConfig.toInitializationConfig(): AdapterInitializationConfig =
        AdapterInitializationConfig(
            adapterId = appId,
            extra = extra,
            privacyPreference = AdapterPrivacyPreference(
                gdpr = privacyPreferenceProvider.gdpr,
                ccpa = privacyPreferenceProvider.ccpa,
                coppa = privacyPreferenceProvider.coppa

            )
        )


    internal operator fun invoke() {
        // The notifier subscribes to the provider before any adapter starts, so changes made
        // during initialization reach adapters already registered.
        mediationPrivacyPreferenceNotifier.initialize()
        initializeAdapters()
    }


    /**
     * Lets only the first of success, failure or timeout through for one adapter. For example, if
     * the timeout fires first the adapter is recorded as failed with Timeout, and a later
     * onSuccess finds the flag cleared and is dropped.
     */
    private abstract class StateFullAdapterInitializationListener(timeout: Long) :
        AdapterInitializationListener {

        // Atomic, since the timeout runs on the CPU thread while the adapter may answer on another.
        private val active = AtomicBoolean(true)

        init {
            cpuExecutor(timeout) {
                onFailure(AdapterInitializationException.Timeout)
            }
        }

        fun deActive() {
            active.set(false)
        }

        fun isActive(): Boolean = active.get()


        override fun onFailure(exception: AdapterInitializationException) {
            // compareAndSet lets exactly one caller flip the flag, even when the timeout and the
            // adapter race on different threads.
            if (!active.compareAndSet(true, false)) return
            failure(exception)
        }

        override fun onSuccess(registry: AdapterRegistry) {
            if (!active.compareAndSet(true, false)) return
            success(registry)
        }


        abstract fun success(registry: AdapterRegistry)
        abstract fun failure(exception: AdapterInitializationException)
    }
}
