/*
 * Converts UIOptions.SkipButton.Countdown to and from a JSON object holding "type" and "hide".
 * fromJson reads the fields in any order into locals and skips names it does not know. Only after
 * endObject does it check that type was present. writeCountdown, reached through toJson, emits
 * both names in a fixed order.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UIOptions_SkipButton_CountdownJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.SkipButton.Countdown>() {

	private val options = JsonReader.Options.of("type", "hide")

	private val typeAdapter = moshi.adapter<UIOptions.SkipButton.Countdown.CountdownType?>(UIOptions.SkipButton.Countdown.CountdownType::class.java, emptySet(), "type")
	/**
	 * The boxed Boolean adapter lets hide be JSON null or absent, and both give a null hide.
	 */
	private val hideAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "hide")

	override fun fromJson(reader: JsonReader): UIOptions.SkipButton.Countdown {
		var type: UIOptions.SkipButton.Countdown.CountdownType? = null
		var hide: Boolean? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// An explicit null for type is rejected at once with the JSON path: {"type":null}
				// fails here, while {} fails later as a missing property.
				0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
				1 -> hide = hideAdapter.fromJson(reader)
				-1 -> {
					// Unknown name: skip it and its value
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return UIOptions.SkipButton.Countdown(
			type = type ?: throw Util.missingProperty("type", "type", reader),
			hide = hide
		)
	}

	override fun toJson(writer: JsonWriter, value: UIOptions.SkipButton.Countdown?) {
		writeCountdown(writer, value)
	}

	override fun toString(): String = "GeneratedJsonAdapter(UIOptions.SkipButton.Countdown)"

	fun writeCountdown(writer: JsonWriter, countdown: UIOptions.SkipButton.Countdown?) {
		// Passing null throws instead of writing JSON null, so wrap the adapter with nullSafe for
		// that.
		countdown ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("type")
		typeAdapter.toJson(writer, countdown.type)
		writer.name("hide")
		hideAdapter.toJson(writer, countdown.hide)
		writer.endObject()
	}
}
