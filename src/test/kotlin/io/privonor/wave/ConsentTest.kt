/*
 * Checks calls that answer synchronously: the consent screen call and the user consent flag.
 */
package io.privonor.wave

import android.app.Activity
import io.privonor.wave.debug.PrivonorWaveDebug
import io.privonor.wave.sdk.PrivonorWave
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @Test
    fun consentScreenAnswersAtOnceAndConsentStaysFalse() {
        var finished = 0
        // The activity is only created here, never taken through setup.
        PrivonorWave.openConsentScreen(Robolectric.buildActivity(Activity::class.java).get(), { finished++ })
        // Counted without any wait, so the listener runs within the call itself.
        assertEquals(1, finished)
        PrivonorWave.setHasUserConsent(true)
        assertFalse(PrivonorWave.hasUserConsent())
        assertEquals("1.8.0", PrivonorWaveDebug.versionName)
    }
}
