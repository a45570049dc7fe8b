/*
 * Checks that the user id, profile, acquisition parameters and wrapper set on PrivonorWave travel
 * in the body of the next /ad request. Because JUnit makes a new instance per test, each test
 * starts its own server and closes it afterwards.
 */
package io.privonor.wave

import io.privonor.wave.sdk.PrivonorUserProfile
import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sdk.UserAcquisitionParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDataTest {
    private val server = startWave()

    @After
    fun close() = server.close()

    @Test
    fun userValuesGoWithTheNextAdRequest() {
        PrivonorWave.setUserId("u-42")
        PrivonorWave.setUserProfile(PrivonorUserProfile(age = 30, gender = "f"))
        PrivonorWave.setUAParameters(UserAcquisitionParameters(source = "store", campaign = "spring"))
        PrivonorWave.updateWrapper("unity", "1.2")
        val listener = RecordingAdListener()
        PrivonorWave.loadInterstitialAd("user", listener)
        awaitUntil { listener.loaded.isNotEmpty() }

        val request = server.adRequests.last()
        assertEquals("u-42", request["userId"])
        assertEquals(mapOf("age" to 30.0, "gender" to "f"), request["profile"])
        assertEquals(mapOf("source" to "store", "campaign" to "spring"), request["uaParameters"])
        assertEquals(mapOf("name" to "unity", "version" to "1.2"), request["wrapper"])
    }
}
