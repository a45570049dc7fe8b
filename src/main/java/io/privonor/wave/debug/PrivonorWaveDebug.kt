/*
 * Debug entry point that touches EnvironmentOption only on cpuExecutor. updateEnvironment posts
 * the change there, and listenToEnvironmentChange registers an observer there. Each change the
 * observer reports is posted again to uiExecutor, so the caller's action receives the
 * environment's name and url on that executor. versionName is a fixed string and is not read from
 * the build.
 */
package io.privonor.wave.debug

import android.app.Activity
import android.content.Context
import io.privonor.wave.DeviceSize
import io.privonor.wave.EnvironmentOption
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

object PrivonorWaveDebug {

	fun updateEnvironment(environment: String) {
		// The update runs asynchronously, so it may not have taken effect by the time this call
		// returns.
		cpuExecutor { EnvironmentOption.update(environment) }
	}
	@JvmStatic
	fun setCustomDeviceSize(deviceSize: DeviceSize?) {}
	@JvmStatic
	fun setCustomIP(ip: String?) {}
	@JvmStatic
	fun setCustomLanguage(language: String?) {}
	@JvmStatic
	fun setCustomCarrier(carrier: String?) {}
	@JvmStatic
	fun setCustomDeviceModel(deviceModel: String?) {}
	@JvmStatic
	fun setCustomOSVersion(osVersion: String?) {}
	@JvmStatic
	fun setCustomScreenPPI(ppi: Int?) {}
	@JvmStatic
	fun setTabletDeviceType(tabletDevice: Boolean?) {}
	fun triggerFileLogger(context: Context) {}
	@JvmStatic
	fun crash() {
	}

	val versionName
		get() = "1.8.0"

	/**
	 * The action receives a Pair of the environment's name and url.
	 */
	fun listenToEnvironmentChange(action: (Pair<String, String>) -> Unit) {
		cpuExecutor {
			EnvironmentOption.observe { env: EnvironmentOption ->
				uiExecutor {
					action(Pair(env.name, env.url))
				}
			}
		}
	}

	fun loadMockedRewardedVast(
		isMock: Boolean,
		placementId: String,
		index: Int,
		listener: PrivonorAdListener?
	) {
	}

	fun loadMockedInterstitialVast(
		isMock: Boolean,
		placementId: String,
		index: Int,
		listener: PrivonorAdListener?
	) {
	}

	fun loadMockedBanner(
		isMock: Boolean,
		activity: Activity,
		placementId: String,
		bannerConfig: PrivonorBannerConfig,
		index: Int,
		listener: PrivonorBannerAdListener?
	) {
	}

	fun loadMockedMraid(
		isMock: Boolean,
		placementId: String,
		index: Int,
		listener: PrivonorAdListener?
	) {
	}
	@JvmStatic
	fun setTestUser(testUser: Boolean) {
	}
	@JvmStatic
	fun throwUnhandledException() {
	}
}
