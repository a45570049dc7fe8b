// Stand-in for the Wave ad server, an ad service that is not rebuilt here: a small HTTP server on
// loopback (port 0) that speaks the SDK's protocol. It builds each answer from the request and the
// settings a host or test gives it, records what it received and counts tracker hits.
package io.privonor.wave.standin

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class AdServerStandIn : AutoCloseable {
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The adapters `/config` names: initializer class name to its initialization timeout in ms. */
    val adapters = ConcurrentHashMap<String, Long>()

    /** Placements the server has no ad for. */
    val noFill: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Placements answered with an MRAID ad; the others get a VAST video. */
    val mraidPlacements: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The `expiry` every ad carries, in seconds; null for none. */
    @Volatile
    var expirySeconds: Int? = null

    /** The `completionType` of every ad's video options. */
    @Volatile
    var completionType = "SKIP"

    /** The body of every `/ad` request, parsed. */
    val adRequests = CopyOnWriteArrayList<Map<*, *>>()

    /** The placement of every banner request. */
    val bannerRequests = CopyOnWriteArrayList<String>()

    private val trackerHits = ConcurrentHashMap<String, AtomicInteger>()

    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                answer(exchange, 500, e.toString())
            }
        }
        server.start()
    }

    /** How often the tracker url `$url/track/[name]` was called. */
    fun trackerHits(name: String): Int = trackerHits[name]?.get() ?: 0

    override fun close() = server.stop(0)

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            path == "/config" -> answer(exchange, 200, json.toJson(adapters.map { (initializer, timeout) ->
                mapOf(
                    "manifest" to mapOf("initializerClass" to initializer),
                    "appId" to "app-${initializer.substringAfterLast('.')}",
                    "extra" to "",
                    "timeout" to timeout,
                )
            }))
            path == "/ad" && exchange.requestMethod == "POST" -> {
                val request = json.fromJson(exchange.requestBody.readBytes().decodeToString()) as Map<*, *>
                adRequests += request
                val placementId = request["placementId"] as String
                if (placementId in noFill) answer(exchange, 204, "")
                else answer(exchange, 200, json.toJson(ad(placementId, request["adType"] as String)))
            }
            path == "/banner" -> {
                val placementId = query.getValue("placementId")
                bannerRequests += placementId
                answer(exchange, 200, "<html><body>Banner ${bannerRequests.size} for $placementId</body></html>")
            }
            path == "/mraid" -> answer(exchange, 200, "<html><body>MRAID ${query.getValue("payloadIdentifier")}</body></html>")
            path.startsWith("/track/") -> {
                trackerHits.computeIfAbsent(path.removePrefix("/track/")) { AtomicInteger() }.incrementAndGet()
                answer(exchange, 200, "")
            }
            path.startsWith("/media/") -> answer(exchange, 200, "")
            else -> answer(exchange, 404, "")
        }
    }

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun track(name: String) = "$url/track/$name"

    private fun events(prefix: String, vararg names: String) = mapOf("events" to names.associateWith { listOf(track("$prefix-$it")) })

    /** A labelled FullscreenAd for the placement, echoing its type. */
    private fun ad(placementId: String, adType: String): Map<String, Any?> {
        val rewarded = adType == "VIDEO_REWARDED"
        val icon = mapOf("url" to "$url/media/icon.png")
        val common = mapOf(
            "id" to "ad-$placementId-${adRequests.size}",
            "type" to adType,
            "placementId" to placementId,
            "bidderName" to "wave",
            "auction" to emptyMap<String, Any>(),
            "experiment" to emptyMap<String, Any>(),
            "campaign" to emptyMap<String, Any>(),
            "testUser" to emptyMap<String, Any>(),
            "isPrivonor" to true,
            "privonorViewUrl" to track("view"),
            "privonorClickUrl" to track("click"),
            "impressionTrackers" to listOf(track("impression")),
            "payloadIdentifier" to "payload-$placementId",
            "isOmEnabled" to false,
            "installPrompt" to mapOf("adId" to placementId, "url" to "$url/store/$placementId", "params" to ""),
            "rewardAmount" to if (rewarded) 10.0 else null,
            "expiry" to expirySeconds,
            "uiOptions" to mapOf(
                "video" to mapOf(
                    "installButton" to mapOf("icon" to icon, "timeout" to 0, "animationType" to "SPARKLES"),
                    "skipButton" to mapOf(
                        "type" to if (rewarded) "REWARD_GRANTED_CLOSE" else "SKIP",
                        "timeout" to 0,
                        "countdown" to mapOf("type" to if (rewarded) "REWARD" else "CIRCLE", "hide" to false),
                    ),
                    "completionType" to completionType,
                    "popUp" to mapOf("title" to "App for $placementId", "icon" to icon, "rating" to "4.5", "timeout" to 0, "minimizeTimeout" to 3000),
                ),
                "endCard" to mapOf("hide" to false, "skipButton" to mapOf("type" to "CLOSE", "timeout" to 0)),
                "isPlayStoreOverlayEnabled" to false,
            ),
        )
        if (placementId in mraidPlacements) return common + ("adFormat" to "mraid")
        val media = mapOf("id" to "m1", "adId" to placementId, "type" to "video/mp4", "url" to "$url/media/$placementId.mp4")
        val companion = mapOf(
            "kind" to "html",
            "content" to "<html><body>End card for $placementId</body></html>",
            "eventTracking" to events("companion", "creativeView"),
            "clickThrough" to "$url/store/$placementId",
            "clickTracking" to listOf(track("companion-click")),
        )
        return common + mapOf(
            "adFormat" to "vast",
            "vastContent" to mapOf(
                "eventTracking" to events("video", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip", "close", "pause", "resume"),
                "media" to mapOf("portrait" to media, "landscape" to media),
                "impressions" to listOf(track("vast-impression")),
                "videoClicks" to mapOf("clickThrough" to "$url/store/$placementId", "clickTrackings" to listOf(track("video-click"))),
                "companion" to mapOf("portrait" to companion, "landscape" to companion),
                "errorTrackers" to listOf(track("error")),
                "universalAdIds" to listOf(mapOf("idRegistry" to "wave", "value" to placementId)),
            ),
            "videoConfig" to emptyMap<String, Any>(),
        )
    }
}
