/*
 * Converts VideoConfig to and from JSON. fromJson reads any subset of the five keys in any order,
 * rejects JSON null for every key except playbackTimeout, and records which keys it saw by
 * clearing bits in mask_0. When all five were seen, it calls the primary constructor. Otherwise it
 * calls a defaults constructor found by reflection and cached in cachedConstructor, which applies
 * VideoConfig's declared defaults for the missing keys. writeVideoConfig writes every property
 * under its key.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.privonor.wave.utils.media.JPlayer
import java.lang.reflect.Constructor

internal class VideoConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VideoConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("useUrlAsFallbackPlayingMethod",
      "checkCacheValidity", "cacheVideos", "playerType", "playbackTimeout")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "useUrlAsFallbackPlayingMethod")

  private val playerTypeAdapter: JsonAdapter<JPlayer.PlayerType> =
      moshi.adapter(JPlayer.PlayerType::class.java, emptySet(), "playerType")

  /**
   * Uses the boxed Long type so that a JSON null for playbackTimeout decodes to null rather than
   * failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "playbackTimeout")

  @Volatile
  private var cachedConstructor: Constructor<VideoConfig>? = null

  override fun fromJson(reader: JsonReader): VideoConfig {
    // These false values are placeholders. If a key is missing, its mask bit stays set and the
    // defaults constructor ignores the placeholder, so a missing useUrlAsFallbackPlayingMethod
    // still becomes true.
    var useUrlAsFallbackPlayingMethod: Boolean? = false
    var checkCacheValidity: Boolean? = false
    var cacheVideos: Boolean? = false
    var playerType: JPlayer.PlayerType? = null
    var playbackTimeout: Long? = null
    // Bits 0 to 4 follow the option indexes; each bit starts set and is cleared when its key is
    // read.
    var mask_0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 ->  {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          useUrlAsFallbackPlayingMethod =
              booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "useUrlAsFallbackPlayingMethod", "useUrlAsFallbackPlayingMethod", reader)
          mask_0 = mask_0 and 0xfffffffe.toInt()
        }
        1 -> {
          checkCacheValidity = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "checkCacheValidity", "checkCacheValidity", reader)
          mask_0 = mask_0 and 0xfffffffd.toInt()
        }
        2 -> {
          cacheVideos = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "cacheVideos", "cacheVideos", reader)
          mask_0 = mask_0 and 0xfffffffb.toInt()
        }
        3 -> {
          playerType = playerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "playerType", "playerType", reader)
          mask_0 = mask_0 and 0xfffffff7.toInt()
        }
        4 -> {
          playbackTimeout = longAdapter.fromJson(reader)
          mask_0 = mask_0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared. For example, input {"cacheVideos": false}
    // leaves mask_0 at 0xfffffffb, so the else branch runs. The constructor then fills
    // useUrlAsFallbackPlayingMethod = true, checkCacheValidity = false, playerType = VideoView and
    // playbackTimeout = null, keeping cacheVideos = false. On the direct path the !! checks hold
    // because every key was read and the non-null keys throw on null.
    if (mask_0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VideoConfig(
          useUrlAsFallbackPlayingMethod = useUrlAsFallbackPlayingMethod!!,
          checkCacheValidity = checkCacheValidity!!,
          cacheVideos = cacheVideos!!,
          playerType = playerType!!,
          playbackTimeout = playbackTimeout
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      var localConstructor = cachedConstructor
      if (localConstructor == null) {
        // The parameter types must match the defaults constructor exactly: three primitive
        // booleans, the player type, a boxed Long, the int mask and the constructor marker.
        localConstructor = VideoConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            JPlayer.PlayerType::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = localConstructor
      }
      // The primitive-boolean parameters receive the placeholders, and playerType may be null when
      // its key was absent. Both are replaced by defaults because their mask bits are still set.
      return localConstructor.newInstance(
          useUrlAsFallbackPlayingMethod,
          checkCacheValidity,
          cacheVideos,
          playerType,
          playbackTimeout,
          mask_0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: VideoConfig?) {
    writeVideoConfig(writer, value)
  }

  override fun toString(): String {
    val builder = StringBuilder()
    builder.append("GeneratedJsonAdapter(")
    builder.append("VideoConfig")
    builder.append(")")
    return builder.toString()
  }

  fun writeVideoConfig(writer: JsonWriter, value: VideoConfig?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("useUrlAsFallbackPlayingMethod")
    booleanAdapter.toJson(writer, value.useUrlAsFallbackPlayingMethod)
    writer.name("checkCacheValidity")
    booleanAdapter.toJson(writer, value.checkCacheValidity)
    writer.name("cacheVideos")
    booleanAdapter.toJson(writer, value.cacheVideos)
    writer.name("playerType")
    playerTypeAdapter.toJson(writer, value.playerType)
    writer.name("playbackTimeout")
    longAdapter.toJson(writer, value.playbackTimeout)
    writer.endObject()
  }
}
