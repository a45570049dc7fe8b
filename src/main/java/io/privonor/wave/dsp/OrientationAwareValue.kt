/*
 * Holds one value per screen orientation. Resolving returns the value for the requested
 * orientation, falls back to the other one when that is null, and returns null only when both are
 * null. Equality and hashing go by both values, and Moshi builds its JSON adapter from the
 * annotation.
 */
package io.privonor.wave.dsp

import com.squareup.moshi.JsonClass
import io.privonor.wave.DeviceSize

@JsonClass(generateAdapter = true)
public class OrientationAwareValue<T>(
  public val portrait: T?,
  public val landscape: T?,
) {
  /**
   * For example, with portrait null and landscape 5, a portrait device still gets 5.
   */
  public fun resolve(deviceSize: DeviceSize): T? = if (deviceSize.isPortrait()) portrait ?: landscape
  else landscape ?: portrait

  public fun resolveByOrientation(isPortrait: Boolean): T? =
    if (isPortrait) portrait ?: landscape else landscape ?: portrait

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OrientationAwareValue<*>) return false
    if (portrait != other.portrait) return false
    if (landscape != other.landscape) return false
    return true
  }

  override fun hashCode(): Int {
    var result = portrait?.hashCode() ?: 0
    result = 31 * result + (landscape?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = "OrientationAwareValue(portrait=$portrait, landscape=$landscape)"
}
