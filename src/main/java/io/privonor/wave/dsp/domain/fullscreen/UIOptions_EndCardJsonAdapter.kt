/*
 * Converts UIOptions.EndCard to and from a JSON object with the names "hide" and "skipButton".
 * fromJson gathers each field into a local while scanning names, then builds the EndCard once the
 * object is closed. toJson hands off to writeEndCard, which writes both names in a fixed order.
 * Nested SkipButton values go through whatever adapter the Moshi instance supplies for that type.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UIOptions_EndCardJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.EndCard>() {

	/**
	 * The order of names fixes the indices selectName returns: 0 for hide and 1 for skipButton.
	 */
	private val options = JsonReader.Options.of("hide", "skipButton")

	private val hideAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "hide")
	private val skipButtonAdapter = moshi.adapter<UIOptions.SkipButton?>(UIOptions.SkipButton::class.java, emptySet(), "skipButton")

	override fun fromJson(reader: JsonReader): UIOptions.EndCard {
		var hide: Boolean? = null
		var skipButton: UIOptions.SkipButton? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// hide may not be JSON null, and a repeated key overwrites the value read earlier.
				0 -> hide = hideAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hide", "hide", reader)
				1 -> skipButton = skipButtonAdapter.fromJson(reader)
				-1 -> {
					// Unknown name: skip it and its value
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Whether hide was present is checked only here, after the whole object is read, so
		// {"skipButton":null} fails as a missing property while an absent skipButton simply stays
		// null.
		return UIOptions.EndCard(
			hide = hide ?: throw Util.missingProperty("hide", "hide", reader),
			skipButton = skipButton
		)
	}

	override fun toJson(writer: JsonWriter, value: UIOptions.EndCard?) {
		writeEndCard(writer, value)
	}

	override fun toString(): String = "GeneratedJsonAdapter(UIOptions.EndCard)"

	fun writeEndCard(writer: JsonWriter, endCard: UIOptions.EndCard?) {
		// A null EndCard throws instead of being written as JSON null, so nullable values need the
		// nullSafe wrapper.
		endCard ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("hide")
		hideAdapter.toJson(writer, endCard.hide)
		writer.name("skipButton")
		skipButtonAdapter.toJson(writer, endCard.skipButton)
		writer.endObject()
	}
}
