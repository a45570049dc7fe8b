/*
 * Converts UIOptions.Video.InstallButton to and from a JSON object with "icon", "timeout" and
 * "animationType". fromJson reads the fields in any order, rejects null for icon and timeout, and
 * skips unknown names. After the object closes it checks that both were present before building
 * the value. writeInstallButton, used by toJson, writes all three names in a fixed order, with
 * ImageResource and the animation enum handled by adapters from the Moshi instance.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.privonor.wave.dsp.domain.ImageResource

class UIOptions_Video_InstallButtonJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.Video.InstallButton>() {

	private val options = JsonReader.Options.of("icon", "timeout", "animationType")

	private val iconAdapter = moshi.adapter<ImageResource>(ImageResource::class.java, emptySet(), "icon")
	/**
	 * Long::class.java is the primitive long type, unlike the boxed Long used for
	 * SkipButton.timeout, which fits a timeout that must be present.
	 */
	private val timeoutAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "timeout")
	private val animationTypeAdapter = moshi.adapter<UIOptions.Video.InstallButton.AnimationType?>(UIOptions.Video.InstallButton.AnimationType::class.java, emptySet(), "animationType")

	override fun fromJson(reader: JsonReader): UIOptions.Video.InstallButton {
		var icon: ImageResource? = null
		var timeout: Long? = null
		var animationType: UIOptions.Video.InstallButton.AnimationType? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// icon and timeout are both required: a JSON null fails while reading, and a
				// missing one fails when the object is built below.
				0 -> icon = iconAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
				1 -> timeout = timeoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "timeout", reader)
				2 -> animationType = animationTypeAdapter.fromJson(reader)
				-1 -> {
					// Unknown name: skip it and its value
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// icon is checked before timeout, so when both are missing the error names icon.
		return UIOptions.Video.InstallButton(
			icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
			timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
			animationType = animationType
		)
	}

	override fun toJson(writer: JsonWriter, value: UIOptions.Video.InstallButton?) {
		writeInstallButton(writer, value)
	}

	override fun toString(): String = "GeneratedJsonAdapter(UIOptions.Video.InstallButton)"

	fun writeInstallButton(writer: JsonWriter, installButton: UIOptions.Video.InstallButton?) {
		// Null input throws, so use the nullSafe wrapper to write JSON null.
		installButton ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("icon")
		iconAdapter.toJson(writer, installButton.icon)
		writer.name("timeout")
		timeoutAdapter.toJson(writer, installButton.timeout)
		writer.name("animationType")
		animationTypeAdapter.toJson(writer, installButton.animationType)
		writer.endObject()
	}
}
