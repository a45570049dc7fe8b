/*
 * Reads and writes OrientationAwareValue as a JSON object with "portrait" and "landscape" keys.
 * Both keys share one adapter for T, which Moshi looks up from the single type argument. Reading
 * matches key names through the prebuilt options and skips any other key, while writing always
 * emits both keys.
 */
package io.privonor.wave.dsp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

public class OrientationAwareValueJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>,
) : JsonAdapter<OrientationAwareValue<T>>() {

  init {
        // Exactly one type argument is needed because T is the class's only type parameter.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }


  public override fun toString(): String {
    return buildString(43) {
      append("GeneratedJsonAdapter(").append("OrientationAwareValue").append(')')
    }
  }

  /**
   * The index of each name is what selectName returns, so 0 must stay portrait and 1 must stay
   * landscape to match the branches in fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("portrait", "landscape")
  /**
   * Both keys use this one adapter; "portrait" is only the field name passed along with the
   * lookup.
   */
  private val valueAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(),
      "portrait")


  override fun fromJson(reader: JsonReader): OrientationAwareValue<T> {
    var portrait: T? = null
    var landscape: T? = null
    // A missing key leaves its side null, and a repeated key keeps its last value.
    reader.beginObject()

    while(reader.hasNext()) {
        when(reader.selectName(options)) {
            0 -> portrait = valueAdapter.fromJson(reader)
            1 -> landscape = valueAdapter.fromJson(reader)
            -1 -> {
                // Both the name and its value must be skipped so the reader lands on the next key.
                reader.skipName()
                reader.skipValue()
            }
        }
    }

    reader.endObject()
    return OrientationAwareValue<T>(
        portrait =portrait,
        landscape =landscape
    )
  }

  override fun toJson(writer: JsonWriter, value: OrientationAwareValue<T>?) {
    writeValue(writer,value)
  }
  private  fun writeValue(writer: JsonWriter, value: OrientationAwareValue<T>?) {
    // A null value throws instead of writing JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("portrait")
    valueAdapter.toJson(writer, value.portrait)
    writer.name("landscape")
    valueAdapter.toJson(writer, value.landscape)
    writer.endObject()
  }
}
