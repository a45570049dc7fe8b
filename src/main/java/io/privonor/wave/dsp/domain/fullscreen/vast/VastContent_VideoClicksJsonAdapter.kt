/*
 * Converts VastContent.VideoClicks to and from a JSON object holding a nullable clickThrough
 * string and a clickTrackings set of strings. fromJson clears one bit of mask_0 for each key read.
 * If both keys were present it calls the plain constructor. Otherwise it calls a defaults
 * constructor, found by reflection and cached after the first lookup, which fills in defaults for
 * keys still marked in the mask. writeVideoClicks writes both keys back.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VastContent_VideoClicksJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VastContent.VideoClicks>() {
  private val options: JsonReader.Options = JsonReader.Options.of("clickThrough", "clickTrackings")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "clickThrough")

  /**
   * Built from a parameterized Set of String type, so Moshi decodes a JSON array into a set and
   * duplicate array entries collapse into one element.
   */
  private val setOfStringAdapter: JsonAdapter<Set<String?>> =
      moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java), emptySet(),
      "clickTrackings")

  @Volatile
  private var cachedConstructor: Constructor<VastContent.VideoClicks>? = null

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): VastContent.VideoClicks {
    var clickThrough: String? = null
    var clickTrackings: Set<String?>? = null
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
          clickThrough = stringAdapter.fromJson(reader)
          mask_0 = mask_0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for clickTrackings is rejected with a JsonDataException naming the key.
          // clickThrough, by contrast, accepts null.
          clickTrackings = setOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "clickTrackings", "clickTrackings", reader)
          mask_0 = mask_0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both cleared, so both keys appeared and clickTrackings is
    // non-null, which lets the cast hold. If only clickThrough was read, mask_0 is 0xfffffffe. Bit
    // 1 is then still set, so the null clickTrackings is replaced by the constructor's default.
    if (mask_0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VastContent.VideoClicks(
          clickThrough = clickThrough,
          clickTrackings = clickTrackings as Set<String>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      var localConstructor = cachedConstructor
      if (localConstructor == null) {
        localConstructor =
            VastContent.VideoClicks::class.java.getDeclaredConstructor(String::class.java,
            Set::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = localConstructor
      }
      return localConstructor.newInstance(
          clickThrough,
          clickTrackings,
          mask_0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: VastContent.VideoClicks?) {
    writeVideoClicks(writer, value)
  }

  override fun toString(): String {
    val builder = StringBuilder()
    builder.append("GeneratedJsonAdapter(")
    builder.append("VastContent.VideoClicks")
    builder.append(")")
    return builder.toString()
  }

  fun writeVideoClicks(writer: JsonWriter, value: VastContent.VideoClicks?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clickThrough")
    stringAdapter.toJson(writer, value.clickThrough)
    writer.name("clickTrackings")
    setOfStringAdapter.toJson(writer, value.clickTrackings)
    writer.endObject()
  }
}
