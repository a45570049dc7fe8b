package io.privonor.wave

import io.privonor.wave.sdk.PrivonorWave
import io.privonor.wave.sentry.model.SentryEvent
import io.privonor.wave.sentry.model.SentryHashCache
import io.privonor.wave.sentry.model.SentryMessage
import io.privonor.wave.sentry.model.SentryResponse
import io.privonor.wave.sentry.model.SentryUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SentryEventTest {
    private val adapter = waveMoshi.adapter(SentryEvent::class.java)

    /**
     * Lets untyped lookups chain, as in tree["a"]["b"]; a node that is not a map fails the cast,
     * and a missing key gives null, so a further lookup on it throws rather than returning null.
     */
    @Suppress("UNCHECKED_CAST")
    private operator fun Any?.get(key: String): Any? = (this as Map<String, Any?>)[key]

    /**
     * Always throws an IllegalStateException whose cause is an IOException, giving a two-level
     * chain; Nothing is the type because both branches throw.
     */
    private fun crash(): Nothing = try {
        throw IOException("disk gone")
    } catch (e: IOException) {
        throw IllegalStateException("save failed", e)
    }

    @Test
    fun eventFromAThrownChainAndTheDeviceIsWrittenUnderSentryNamesAndReadBack() {
        val thrown = runCatching { crash() }.exceptionOrNull()!!
        // Class delegation forwards every DataProvider member to a real DeviceDataProvider except
        // transaction, so the test can assert a known value.
        val provider = object : DataProvider by DeviceDataProvider(application) {
            override fun transaction() = "CheckoutActivity"
        }
        val event = SentryEvent(
            provider, SentryLevel.ERROR, 12_999, null, SentryMessage("boom"), mutableMapOf("screen" to "shop"), thrown,
        )

        val json = adapter.toJson(event)
        val tree = waveMoshi.adapter(Map::class.java).fromJson(json)
        assertEquals("boom", tree["message"]["formatted"])
        assertEquals("error", tree["level"])
        // The 12_999 passed to the constructor is expected as 12: divided by 1000 with the
        // remainder dropped, since rounding would give 13.
        assertEquals(12.0, tree["timestamp"])
        assertEquals(event.eventId, tree["event_id"])
        assertEquals(provider.deviceName(), tree["server_name"])
        assertEquals(EnvironmentOption.current.name, tree["environment"])
        assertEquals("CheckoutActivity", tree["transaction"])
        val values = tree["exception"]["values"] as List<*>
        // The innermost cause is expected first and the outermost exception last.
        assertEquals(listOf("IOException", "IllegalStateException"), values.map { it["type"] })
        assertEquals(listOf("java.io", "java.lang"), values.map { it["module"] })
        val frames = values[1]["stacktrace"]["frames"] as List<*>
        // Frames are expected oldest call first, so crash, where the outer exception was thrown,
        // is the last frame.
        assertEquals("crash", frames.last()["function"])
        assertNotEquals("crash", frames.first()["function"])
        assertEquals(provider.id(), tree["user"]["id"])
        val device = tree["contexts"]["device"]
        assertEquals(application.resources.displayMetrics.widthPixels.toDouble(), device["screen_width_pixels"])
        assertEquals(application.resources.displayMetrics.heightPixels.toDouble(), device["screen_height_pixels"])
        assertEquals(Runtime.getRuntime().availableProcessors().toDouble(), device["processor_count"])
        assertEquals(application.packageName, tree["contexts"]["app"]["app_identifier"])
        assertEquals(mapOf("screen" to "shop"), tree["contexts"]["extra"])

        val back = adapter.fromJson(json)!!
        assertEquals(event.exception, back.exception)
        assertEquals(event.sentryContexts.device, back.sentryContexts.device)
        // Reserializing the parsed event must reproduce the string exactly, so every written field
        // has to be read back.
        assertEquals(json, adapter.toJson(back))
    }

    @Test
    fun crashReportUserIsTheIdTheHostSet() {
        val server = startWave()
        try {
            PrivonorWave.setUserId("u-42")
            // A fresh DeviceDataProvider is built on each poll, so the id must be stored where any
            // new provider reads it, not held in one instance.
            awaitUntil { SentryUser(DeviceDataProvider(application)).id == "u-42" }
        } finally {
            server.close()
        }
    }

    @Test
    fun modelsReadFromJsonThatLeavesDefaultedKeysOut() {
        // Omits timestamp, platform, event_id and most device and app keys, so the model must
        // supply their defaults.
        val event = adapter.fromJson(
            """{"level":"fatal","release":"1.2","environment":"staging","user":{"id":"u","username":"n"},
            "contexts":{"device":{"name":"d","screen_height_pixels":2,"screen_width_pixels":1},"os":{"rooted":true},"app":{}}}""",
        )!!
        assertEquals(SentryLevel.FATAL, event.level)
        assertEquals("1.2" to "staging", event.release to event.environment)
        assertEquals("java", event.platform)
        assertEquals(32, event.eventId.length)
        assertEquals(1 to 2, event.sentryContexts.device.let { it.screenWidthPixels to it.screenHeightPixels })
        assertEquals(true, event.sentryContexts.os.rooted)

        // The response keys are capitalized, and the timeout is read as a Long.
        val response = waveMoshi.adapter(SentryResponse::class.java).fromJson("""{"Enabled":true,"Timeout":3600}""")!!
        assertEquals(true to 3600L, response.enabled to response.timeout)
        val caches = waveMoshi.adapter(SentryHashCache::class.java)
        assertEquals(SentryHashCache("h", 5, 60), caches.fromJson("""{"hash":"h","createdAt":5,"timeout":60}"""))
        // With createdAt missing, a positive default is still expected.
        assertTrue(caches.fromJson("""{"hash":"h","timeout":60}""")!!.createdAt > 0)
    }
}
