/*
 * Converts a JSON object with three string fields to and from FullscreenAd.InstallPrompt using
 * Moshi's streaming reader and writer. fromJson stores each field in a local variable as its key
 * is matched and builds the object only after the closing brace, so key order in the input does
 * not matter. A null value or a missing key for any of the three fields throws. toJson writes the
 * fields in a fixed order and rejects a null instance.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class FullscreenAd_InstallPromptJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FullscreenAd.InstallPrompt>() {
  /**
   * The position of each name is the index that selectName returns and that fromJson's branches
   * match on: "adId" is 0, "url" is 1 and "params" is 2, so reordering this list would misroute
   * values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adId", "url", "params")

  /**
   * One String adapter serves all three fields, although it was requested under the name adId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "adId")

  public override fun fromJson(reader: JsonReader): FullscreenAd.InstallPrompt? {
    var adId: String? = null
    var url: String? = null
    var params: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> adId = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("adId", "adId",
            reader)
        1 -> url = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("url", "url",
            reader)
        2 -> params = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("params",
            "params", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each elvis checks a key that was never seen; an explicit null was already rejected while
    // reading.
    return FullscreenAd.InstallPrompt(
        adId = adId ?: throw missingProperty("adId", "adId", reader),
        url = url ?: throw missingProperty("url", "url", reader),
        params = params ?: throw missingProperty("params", "params", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: FullscreenAd.InstallPrompt?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adId")
    this.stringAdapter.toJson(writer, value.adId)
    writer.name("url")
    this.stringAdapter.toJson(writer, value.url)
    writer.name("params")
    this.stringAdapter.toJson(writer, value.params)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("FullscreenAd.InstallPrompt").append(')') }
}
