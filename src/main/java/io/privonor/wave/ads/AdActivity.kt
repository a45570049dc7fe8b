package io.privonor.wave.ads

import android.app.Activity
import android.content.Intent
import io.privonor.wave.ad.AdType
import io.privonor.wave.sdk.PrivonorAdShowListener

/** The SDK's full-screen ad screen. */
class AdActivity : Activity() {
    companion object {
        fun start(activity: Activity, placementId: String, type: AdType, listener: PrivonorAdShowListener?) {
            TODO()
        }
    }
}
