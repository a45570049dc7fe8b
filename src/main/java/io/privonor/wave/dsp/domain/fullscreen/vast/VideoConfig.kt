/*
 * Holds video playback and caching settings decoded from JSON; every property has a default, so
 * any key may be omitted.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonClass
import io.privonor.wave.utils.media.JPlayer

@JsonClass(generateAdapter = true)
internal data class VideoConfig(
  val useUrlAsFallbackPlayingMethod: Boolean = true,
  val checkCacheValidity: Boolean = false,
  val cacheVideos: Boolean = true,
  val playerType: JPlayer.PlayerType = JPlayer.PlayerType.VideoView,
  val playbackTimeout: Long? = null,
)
