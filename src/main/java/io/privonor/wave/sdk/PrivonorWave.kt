package io.privonor.wave.sdk

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.annotation.MainThread
import io.privonor.wave.WaveException
import io.privonor.wave.WaveInitializer
import io.privonor.wave.WaveManager
import io.privonor.wave.ad.AdType
import io.privonor.wave.launch
import io.privonor.wave.sdk.adapter.MetaAdapterInfo
import io.privonor.wave.sdk.adapter.MintegralAdapterInfo
import io.privonor.wave.sdk.adapter.PangleAdapterInfo
import io.privonor.wave.sdk.adapter.VungleAdapterInfo
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

/**
 * Entry point to Wave SDK.
 */
object PrivonorWave {

    // region Initialization

    @JvmOverloads
    @JvmStatic
    fun initialize(application: Application, dwhToken: String? = null, listener: PrivonorInitializationListener? = null) {
        WaveInitializer.initialize(application, dwhToken, listener)
    }

    @JvmStatic
    fun setInitializationListener(listener: PrivonorInitializationListener) {
        // The listener is set on the CPU executor, so it may not be registered yet when this
        // returns. A caller cannot rely on it being in place before a concurrent initialize
        // finishes.
        cpuExecutor {
            WaveInitializer.setListener(listener)
        }
    }

    /**
     * enableLogger is accepted here and in the overloads below but never passed on. Every overload
     * ends up in the three-argument initialize.
     */
    @JvmStatic
    fun initialize(
        application: Application,
        dwhToken: String?,
        enableLogger: Boolean?,
        listener: PrivonorInitializationListener?
    ) = initialize(application, dwhToken, listener)

    /**
     * The listener is always null on this path, so the caller gets no initialization callback.
     */
    @JvmStatic
    fun initialize(application: Application, dwhToken: String?, enableLogger: Boolean?) =
        initialize(application, dwhToken, listener = null)

    @JvmStatic
    fun initialize(application: Application, enableLogger: Boolean?, listener: PrivonorInitializationListener?) =
        initialize(application, dwhToken = null, listener = listener)

    @JvmStatic
    fun initialize(application: Application, enableLogger: Boolean?) =
        initialize(application, dwhToken = null, listener = null)

    // endregion

    // region Required Apis

    /**
     * Used to fetch an interstitial ad.
     *
     * @param placementId the placement id where the ad will be displayed.
     * @param listener the listener to get notified about the ad fetch status.
     *
     */
    @JvmOverloads
    @JvmStatic
    fun loadInterstitialAd(placementId: String, listener: PrivonorAdListener? = null) =
        onInit { it.ads().load(placementId, AdType.INTERSTITIAL, listener) }

    /**
     * Used to check if an interstitial ad is available to be shown.
     *
     * @param placementId the placement id where the ad will be displayed.
     *
     * @return true if the ad is ready to be shown, otherwise, it returns false.
     */
    @JvmStatic
    fun isInterstitialAdAvailable(placementId: String): Boolean =
        if (WaveInitializer.isInitialized()) {
            // The check uses only the placement id, not the ad type. An interstitial placement and
            // a rewarded placement are looked up the same way.
            WaveManager.ads().isAvailable(placementId)
        } else {
            false
        }

    /**
     * Used to show an interstitial ad.
     *
     * @param activity a reference to the currently active activity. It is recommended to use an activity context active
     *   at the time of the call instead of the application context, as that can lead to an attempt to show a view on an
     *   already closed activity (and a crash).
     * @param placementId the placement id where the ad will be displayed.
     * @param listener the listener to get notified about the status of the ad.
     *
     */
    @JvmOverloads
    @JvmStatic
    @MainThread
    fun showInterstitialAd(activity: Activity, placementId: String, listener: PrivonorAdShowListener? = null) {
        // Showing requires initialization. Unlike load calls, a show is not deferred until
        // initialization finishes.
        if (WaveInitializer.isInitialized()) {
            WaveManager.ads().show(activity, placementId, AdType.INTERSTITIAL, listener)
        } else if (listener != null) {
            // The error is posted to the UI executor, so onError runs after this method returns,
            // never inline. Without a listener an uninitialized call has no visible effect.
            uiExecutor { listener.onError(WaveException("Not initialized")) }
        }
    }

    /**
     * Used to fetch rewarded video ad.
     *
     * @param placementId the placement id where the ad will be displayed.
     * @param listener the listener to get notified about the status of the ad.
     *
     */
    @JvmOverloads
    @JvmStatic
    fun loadRewardedAd(placementId: String, listener: PrivonorAdListener? = null) =
        onInit { it.ads().load(placementId, AdType.VIDEO_REWARDED, listener) }

    @JvmStatic
    fun hideBannerAd(placementId: String) {
        // Banner control calls are dropped before initialization and are not queued. Only
        // loadBannerAd waits for initialization through onInit.
        if (WaveInitializer.isInitialized()) {
            WaveManager.banner().hide(placementId)
        }
    }

    @JvmStatic
    fun showBannerAd(placementId: String) {
        if (WaveInitializer.isInitialized()) {
            WaveManager.banner().show(placementId)
        }
    }

    @JvmStatic
    fun startBannerAutoRefresh(placementId: String) {
        if (WaveInitializer.isInitialized()) {
            WaveManager.banner().startAutoRefresh(placementId)
        }
    }

    @JvmStatic
    fun stopBannerAutoRefresh(placementId: String) {
        if (WaveInitializer.isInitialized()) {
            WaveManager.banner().stopAutoRefresh(placementId)
        }
    }

    @JvmStatic
    fun destroyBannerAd(placementId: String) {
        if (WaveInitializer.isInitialized()) {
            WaveManager.banner().destroy(placementId)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun loadBannerAd(
        activity: Activity,
        placementId: String,
        bannerConfig: PrivonorBannerConfig,
        listener: PrivonorBannerAdListener? = null
    ) {
        // Before initialization the activity reference is held by the deferred block until it
        // runs. The activity may already be finishing by then.
        onInit {
            it.banner().load(activity, placementId, bannerConfig, listener)
        }
    }

    /**
     * Logs that the consent screen is no longer available and notifies the listener right away.
     * @param activity a reference to the currently active activity.
     * @param listener the listener that is notified when the call is finished.
     * @param forceReopen ignored.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun openConsentScreen(activity: Activity, listener: PrivonorCMPListener? = null, forceReopen: Boolean = false) {
        // The listener is called synchronously on the caller's thread. The activity and
        // forceReopen are never used.
        Log.e("PrivonorWave", "CMP service is no longer provided by Wave.")
        listener?.onFinished()
    }

    /**
     * Logs that the consent service is no longer available.
     * @return always false
     */
    @JvmStatic
    fun hasUserConsent(): Boolean {
        // This returns false even after setHasUserConsent(true), because that value goes to the
        // privacy component and is never read here.
        Log.e("PrivonorWave", "CMP service is no longer provided by Wave.")
        return false
    }

    // endregion

    // region Optional Apis

    /**
     * Used to check if a rewarded video ad is available to be shown.
     *
     * @param placementId the placement id where the ad will be displayed.
     *
     * @return true if the ad is ready to be shown, otherwise, it returns false.
     */
    @JvmStatic
    fun isRewardedAdAvailable(placementId: String): Boolean =
        if (WaveInitializer.isInitialized()) {
            // This is the same placement-only availability check as isInterstitialAdAvailable.
            WaveManager.ads().isAvailable(placementId)
        } else {
            false
        }

    /**
     * Used to show a Rewarded video ad.
     *
     * @param activity a reference to the currently active activity. It is recommended to use an activity context active
     *   at the time of the call instead of the application context, as that can lead to an attempt to show a view on an
     *   already closed activity (and a crash).
     * @param placementId the placement id where the ad will be displayed.
     * @param listener the listener to get notified about the status of the ad, and rewards.
     *
     */
    @JvmOverloads
    @JvmStatic
    @MainThread
    fun showRewardedAd(activity: Activity, placementId: String, listener: PrivonorRewardedAdShowListener? = null) {
        if (WaveInitializer.isInitialized()) {
            // The rewarded listener is passed through the same show call as interstitials. Only
            // the AdType tells the two apart.
            WaveManager.ads().show(activity, placementId, AdType.VIDEO_REWARDED, listener)
        } else if (listener != null) {
            // This follows the same rule as interstitials: the error is posted to the UI executor,
            // and without a listener there is no signal.
            uiExecutor { listener.onError(WaveException("Not initialized")) }
        }
    }

    /**
     * Provide user's age to target ads
     *
     * @param isChildDirected is the user a child or adult
     */
    @JvmStatic
    fun setCOPPA(isChildDirected: Boolean) = onInit { it.privacy().setCoppa(isChildDirected) }

    /**
     * Declare if the user is targeted by "sell information" laws
     *
     * @param doNotSell whether the user's information must not be sold.
     */
    @JvmStatic
    fun setDoNotSell(doNotSell: Boolean) = onInit { it.privacy().setDoNotSell(doNotSell) }

    /**
     * Declare if you have the user's consent for ad personalization (GDPR).
     *
     * @param hasUserConsent whether the user gave consent.
     */
    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean) = onInit { it.privacy().setHasUserConsent(hasUserConsent) }

    /**
     * Set the user acquisition parameters
     *
     * @param uaParams the user acquisition params
     */
    @JvmStatic
    fun setUAParameters(uaParams: UserAcquisitionParameters) = onInit { it.userAcquisition().setParameters(uaParams) }

    /**
     * Set user profile
     *
     * @param profile PrivonorUserProfile instance with the user's profile data
     */
    fun setUserProfile(profile: PrivonorUserProfile?) = onInit { it.userProfile().setUserProfile(profile) }

    /**
     * Set user id
     *
     * @param userId the user id you want to use.
     */
    @JvmStatic
    fun setUserId(userId: String) = onInit { it.userProfile().setUserId(userId) }

    /**
     * Update SDK wrapper values
     *
     * @param wrapper the type of the sdk wrapper you would like to set (unity, etc.)
     * @param wrapperVersion the version of the sdk wrapper
     */
    @JvmStatic
    fun updateWrapper(wrapper: String, wrapperVersion: String) = onInit { it.wrapper().update(wrapper, wrapperVersion) }

    /**
     * Does nothing.
     *
     * @param listener an PrivonorImpressionDataListener instance
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun addAdImpressionDataListener(listener: PrivonorImpressionDataListener) = Unit

    /**
     * Does nothing.
     *
     * @param listener an PrivonorImpressionDataListener instance
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun removeAdImpressionDataListener(listener: PrivonorImpressionDataListener) = Unit

    // endregion

    // region Mediation Adapter

    /**
     * Does nothing.
     *
     * @param pangleAdapterInfo Info object for the Pangle network.
     * @param listener Listener for the adapter.
     *
     */
    @JvmOverloads
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun enablePangleAdapter(
        pangleAdapterInfo: PangleAdapterInfo?,
        listener: PrivonorAdapterListener? = null
    ) {
    }

    /**
     * Does nothing.
     *
     * @param metaAdapterInfo Info object for the Meta network.
     * @param listener Listener for the adapter.
     *
     */
    @JvmOverloads
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun enableMetaAdapter(
        metaAdapterInfo: MetaAdapterInfo?,
        listener: PrivonorAdapterListener? = null
    ) {
    }

    /**
     * Does nothing.
     *
     * @param vungleAdapterInfo Info object for the Vungle network.
     * @param listener Listener for the adapter.
     *
     */
    @JvmOverloads
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun enableVungleAdapter(
        vungleAdapterInfo: VungleAdapterInfo?,
        listener: PrivonorAdapterListener? = null
    ) {
    }

    /**
     * Does nothing.
     *
     * @param mintegralAdapterInfo Info object for the Mintegral network.
     * @param listener Listener for the adapter.
     *
     */
    @JvmOverloads
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun enableMintegralAdapter(
        mintegralAdapterInfo: MintegralAdapterInfo?,
        listener: PrivonorAdapterListener? = null
    ) {
    }

    // endregion

    // Runs the block on the CPU executor; before initialization it is launched in the manager's scope.
    private inline fun onInit(crossinline block: (WaveManager) -> Unit) {
        // Both branches hand the block to the CPU executor, so it never runs on the caller's
        // thread. Before initialization the block is still kept and launched in the manager's
        // scope, unlike the show and banner calls, which do nothing or report an error.
        if (WaveInitializer.isInitialized()) {
            cpuExecutor { block(WaveManager) }
        } else {
            cpuExecutor {
                WaveManager.scope().launch { block(WaveManager) }
            }
        }
    }
}
