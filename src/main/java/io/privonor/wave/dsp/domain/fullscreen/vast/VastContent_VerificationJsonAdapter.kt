/*
 * Converts VastContent.Verification to and from a JSON object with three optional string keys.
 * fromJson reads the keys in any order into locals and clears one bit of mask_0 for each key it
 * sees. It then builds the object through the plain constructor when all three keys were present.
 * Otherwise it uses a defaults constructor that takes the mask; that constructor is found by
 * reflection once and kept in cachedConstructor. writeVerification writes the same three keys
 * back.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VastContent_VerificationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VastContent.Verification>() {
  /**
   * The index order here (vendor 0, javascriptResource 1, verificationParameters 2) must match the
   * when branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("vendor", "javascriptResource",
      "verificationParameters")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "vendor")

  @Volatile
  private var cachedConstructor: Constructor<VastContent.Verification>? = null

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): VastContent.Verification {
    var vendor: String? = null
    var javascriptResource: String? = null
    var verificationParameters: String? = null
    // Starts with every bit set, and bit n is cleared when key n is read, even when its value is
    // JSON null. An explicit null is therefore passed through rather than replaced by a default. A
    // repeated key overwrites the local and clears the same bit again.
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
          vendor = stringAdapter.fromJson(reader)
          mask_0 = mask_0 and 0xfffffffe.toInt()
        }
        1 -> {
          javascriptResource = stringAdapter.fromJson(reader)
          mask_0 = mask_0 and 0xfffffffd.toInt()
        }
        2 -> {
          verificationParameters = stringAdapter.fromJson(reader)
          mask_0 = mask_0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared, meaning all three keys appeared. For input
    // holding only vendor, mask_0 is 0xfffffffe, so bits 1 and 2 stay set and the other two
    // properties take their declared defaults.
    if (mask_0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VastContent.Verification(
          vendor = vendor,
          javascriptResource = javascriptResource,
          verificationParameters = verificationParameters
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      var localConstructor = cachedConstructor
      if (localConstructor == null) {
        localConstructor = VastContent.Verification::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        )
        this.cachedConstructor = localConstructor
      }
      return localConstructor.newInstance(
          vendor,
          javascriptResource,
          verificationParameters,
          mask_0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: VastContent.Verification?) {
    writeVerification(writer, value)
  }

  override fun toString(): String {
    val builder = StringBuilder()
    builder.append("GeneratedJsonAdapter(")
    builder.append("VastContent.Verification")
    builder.append(")")
    return builder.toString()
  }

  fun writeVerification(writer: JsonWriter, value: VastContent.Verification?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vendor")
    stringAdapter.toJson(writer, value.vendor)
    writer.name("javascriptResource")
    stringAdapter.toJson(writer, value.javascriptResource)
    writer.name("verificationParameters")
    stringAdapter.toJson(writer, value.verificationParameters)
    writer.endObject()
  }
}
