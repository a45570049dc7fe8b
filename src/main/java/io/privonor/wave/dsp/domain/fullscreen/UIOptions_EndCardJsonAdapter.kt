package io.privonor.wave.dsp.domain.fullscreen

import collections.JsonAnnotations
import io.privonor.wave.JsonAdapter
import com.squareup.moshi.JsonReader
import io.privonor.wave.JsonUtil
import io.privonor.wave.JsonWriter
import io.privonor.wave.Moshi

class UIOptions_EndCardJsonAdapter(joshi: Moshi) : JsonAdapter<UIOptions.EndCard>() {

	/**
	 * selectName returns the position in this list: 0 is "hide", 1 is "skipButton". Reordering the
	 * names means reordering the when branches.
	 */
	private val options = JsonReader.Options.of("hide", "skipButton")

	/**
	 * Boolean::class.java is the primitive boolean, so "hide" must be a real true or false.
	 */
	private val hideAdapter = joshi.adapter<Boolean>(Boolean::class.java, JsonAnnotations.none(), "hide")
	private val skipButtonAdapter = joshi.adapter<UIOptions.SkipButton?>(UIOptions.SkipButton::class.java, JsonAnnotations.none(), "skipButton")

	override fun fromJson(reader: JsonReader): UIOptions.EndCard {
		var hide: Boolean? = null
		var skipButton: UIOptions.SkipButton? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// A JSON null for "hide" fails here with unexpectedNull; a missing "hide" fails
				// only after endObject. A repeated key keeps the last value.
				0 -> hide = hideAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("hide", "hide", reader)
				1 -> skipButton = skipButtonAdapter.fromJson(reader)
				-1 -> {
					// Unknown name: skip it and its value
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return UIOptions.EndCard(
			hide = hide ?: throw JsonUtil.missingProperty("hide", "hide", reader),
			skipButton = skipButton
		)
	}

	override fun toJson(writer: JsonWriter, value: UIOptions.EndCard?) {
		writeEndCard(writer, value)
	}

	override fun toString(): String = "GeneratedJsonAdapter(UIOptions.EndCard)"

	fun writeEndCard(writer: JsonWriter, endCard: UIOptions.EndCard?) {
		// A null EndCard is rejected rather than written; callers with nullable values wrap the
		// adapter in nullSafe().
		endCard ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("hide")
		hideAdapter.toJson(writer, endCard.hide)
		writer.name("skipButton")
		skipButtonAdapter.toJson(writer, endCard.skipButton)
		writer.endObject()
	}
}
