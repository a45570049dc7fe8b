/*
 * The pixel size of a screen. A square screen counts as portrait because the check is height >=
 * width.
 */
package io.privonor.wave

/** A screen's size in pixels. */
data class DeviceSize(val width: Int, val height: Int) {
    fun isPortrait(): Boolean = height >= width
}
