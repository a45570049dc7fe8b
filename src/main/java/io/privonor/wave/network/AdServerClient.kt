/*
 * Sends the SDK's HTTP calls to the ad server of the current environment. Each public method
 * builds a URL from the environment's base URL and passes it to call, then either parses the
 * answer text with Moshi or returns it raw. call opens one HttpURLConnection per request and can
 * send a JSON body. It throws WaveException on any status outside 200..299 and always disconnects.
 * Trackers take the same path but swallow every failure.
 */
package io.privonor.wave.network

import com.squareup.moshi.Types
import io.privonor.wave.EnvironmentOption
import io.privonor.wave.WaveException
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.mediation.adapter.config.AdapterConfig
import io.privonor.wave.waveMoshi
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Talks to the ad server of the current [EnvironmentOption]. Every call blocks: run it off the main thread. */
internal object AdServerClient {

    /**
     * A List<AdapterConfig> needs a parameterized type, because List::class.java alone loses the
     * element type.
     */
    private val configAdapter =
        waveMoshi.adapter<List<AdapterConfig>>(Types.newParameterizedType(List::class.java, AdapterConfig::class.java))
    private val adAdapter = waveMoshi.adapter(FullscreenAd::class.java)
    private val requestAdapter = waveMoshi.adapter(AdRequest::class.java)

    fun fetchAdapterConfigs(): List<AdapterConfig> =
        configAdapter.fromJson(call("GET", url("/config"))) ?: emptyList()

    /** The ad for the request, or null when the server has none (no fill). */
    fun requestAd(request: AdRequest): FullscreenAd? {
        val body = call("POST", url("/ad"), requestAdapter.toJson(request))
        // An empty 2xx body means no fill; any other body must parse as a FullscreenAd.
        return if (body.isEmpty()) null else adAdapter.fromJson(body)
    }

    fun fetchBanner(placementId: String): String = call("GET", url("/banner?placementId=${encode(placementId)}"))

    fun fetchMraidPayload(payloadIdentifier: String): String =
        call("GET", url("/mraid?payloadIdentifier=${encode(payloadIdentifier)}"))

    /** Fires a tracker: a plain GET whose answer is ignored. */
    fun track(trackerUrl: String) {
        try {
            call("GET", trackerUrl)
        } catch (e: Exception) {
            // A tracker that fails is not retried.
        }
    }

    private fun url(path: String) = EnvironmentOption.current.url.trimEnd('/') + path

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private fun call(method: String, url: String, body: String? = null): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Reading responseCode sends the request, so the body has to be written before this
            // line.
            val code = connection.responseCode
            if (code !in 200..299) throw WaveException("Ad server answered $code for $url")
            return connection.inputStream.use { it.readBytes().decodeToString() }
        } finally {
            // Also runs after a thrown WaveException or I/O error.
            connection.disconnect()
        }
    }
}
