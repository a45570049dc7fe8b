/*
 * A mutable holder of the user fields the host supplies, which WaveManager hands out through three
 * accessors. Each field is volatile with a private setter, so a value written through one of the
 * setter methods is seen by any thread building a request. Only the profile can be set back to
 * null; the other setters take non-null values.
 */
package io.privonor.wave

import io.privonor.wave.network.Wrapper
import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.UserAcquisitionParameters

/**
 * The user id, profile, user acquisition parameters and SDK wrapper the host set; every ad
 * request carries them. Behind [WaveManager.userProfile], [WaveManager.userAcquisition] and
 * [WaveManager.wrapper].
 */
class UserData {
    @Volatile
    var userId: String? = null
        private set

    @Volatile
    var profile: PrivonorUserProfile? = null
        private set

    @Volatile
    var uaParameters: UserAcquisitionParameters? = null
        private set

    @Volatile
    var wrapper: Wrapper? = null
        private set

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun setUserProfile(profile: PrivonorUserProfile?) {
        this.profile = profile
    }

    fun setParameters(parameters: UserAcquisitionParameters) {
        uaParameters = parameters
    }

    fun update(wrapper: String, wrapperVersion: String) {
        this.wrapper = Wrapper(wrapper, wrapperVersion)
    }
}
