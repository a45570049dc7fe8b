/*
 * Checks the Wire Extras protobuf adapter. Encoding and decoding must round trip, and the
 * predicted size must match the encoded one. Unknown fields must survive re-encoding, while redact
 * removes them.
 */
package io.privonor.wave

import io.privonor.wave.api.user_statistics.service.v1.DailyOpenEvent
import io.privonor.wave.api.user_statistics.service.v1.Extras
import okio.Buffer
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test

class ExtrasTest {
    @Test
    fun extrasRoundTripWithAndWithoutDailyOpen() {
        // One empty message and one with the nested field set, so both the absent and the present
        // case are covered.
        for (extras in listOf(Extras(), Extras(DailyOpenEvent(opened_at = 1_700_000_000_000)))) {
            val bytes = Extras.ADAPTER.encode(extras)
            // encodedSize must predict the exact byte count that encode produces.
            assertEquals(Extras.ADAPTER.encodedSize(extras), bytes.size)
            assertEquals(extras, Extras.ADAPTER.decode(bytes))
            assertEquals(bytes.toList(), Extras.ADAPTER.encodeByteString(extras).toByteArray().toList())
        }
    }

    @Test
    fun unknownFieldsAreKeptAndRedactionDropsThem() {
        // Field 1 holding a DailyOpenEvent with opened_at = 5, then field 7 (varint 9) that Extras does not know.
        val bytes = Buffer().write(byteArrayOf(0x0a, 0x02, 0x08, 0x05, 0x38, 0x09)).readByteString()
        val extras = Extras.ADAPTER.decode(bytes)
        assertEquals(5L, extras.daily_open!!.opened_at)
        assertEquals(ByteString.of(0x38, 0x09), extras.unknownFields)
        // Re-encoding writes the unknown field back, so the bytes match the input exactly.
        assertEquals(bytes, Extras.ADAPTER.encodeByteString(extras))

        // redact returns a copy without unknown fields but keeps the known nested value.
        val redacted = Extras.ADAPTER.redact(extras)
        assertEquals(ByteString.EMPTY, redacted.unknownFields)
        assertEquals(DailyOpenEvent(opened_at = 5), redacted.daily_open)
    }
}
