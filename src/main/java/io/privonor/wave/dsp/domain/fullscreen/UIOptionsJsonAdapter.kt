/*
 * Converts UIOptions to and from a JSON object with the keys video, endCard and
 * isPlayStoreOverlayEnabled, handing each value to an adapter looked up once from Moshi. video and
 * endCard are required and must be non-null, while the overlay flag may be absent or null.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UIOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("video", "endCard",
      "isPlayStoreOverlayEnabled")

  private val videoAdapter: JsonAdapter<UIOptions.Video> = moshi.adapter(UIOptions.Video::class.java,
      emptySet(), "video")

  private val endCardAdapter: JsonAdapter<UIOptions.EndCard> =
      moshi.adapter(UIOptions.EndCard::class.java, emptySet(), "endCard")

  /**
   * Boxed Boolean, so the optional flag can be read as null.
   */
  private val playStoreOverlayEnabledAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPlayStoreOverlayEnabled")

  /**
   * 31 is the exact length of "GeneratedJsonAdapter(UIOptions)": 21 characters for the prefix, 9
   * for the name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("UIOptions").append(')')
  }

  /**
   * Unknown keys are skipped, a repeated key keeps its last value, and a null video or endCard
   * fails as soon as it is read.
   */
  override fun fromJson(reader: JsonReader): UIOptions? {
    reader.beginObject()
    var video: UIOptions.Video? = null
    var endCard: UIOptions.EndCard? = null
    var playStoreOverlayEnabled: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          video = videoAdapter.fromJson(reader)
          if (video == null) {
            throw Util.unexpectedNull("video", "video", reader)
          }
        }
        1 -> {
          endCard = endCardAdapter.fromJson(reader)
          if (endCard == null) {
            throw Util.unexpectedNull("endCard", "endCard", reader)
          }
        }
        2 -> {
          playStoreOverlayEnabled = playStoreOverlayEnabledAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // Absent required keys are detected only after the object closes, with video reported first if
    // both are missing.
    if (video == null) {
      throw Util.missingProperty("video", "video", reader)
    }
    if (endCard == null) {
      throw Util.missingProperty("endCard", "endCard", reader)
    }
    // This is a positional call, so the arguments must stay in constructor order: video, endCard,
    // then the flag.
    return UIOptions(video, endCard, playStoreOverlayEnabled)
  }

  override fun toJson(writer: JsonWriter, value: UIOptions?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video")
    videoAdapter.toJson(writer, value.video)
    writer.name("endCard")
    endCardAdapter.toJson(writer, value.endCard)
    writer.name("isPlayStoreOverlayEnabled")
    // The key is always named here, and a null flag is handed to its adapter as is.
    playStoreOverlayEnabledAdapter.toJson(writer, value.isPlayStoreOverlayEnabled)
    writer.endObject()
  }
}
