/*
 * Converts UIOptions.SkipButton to and from a JSON object with "type", "timeout" and "countdown".
 * Reading puts the names it meets, in any order, into locals and skips unknown ones, then builds
 * the SkipButton after the object closes. Writing goes through writeSkipButton in a fixed order.
 * The type enum and the nested Countdown are handled by adapters obtained from the Moshi instance
 * at construction.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UIOptions_SkipButtonJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.SkipButton>() {

	/**
	 * selectName returns the indices 0, 1 and 2 in this order.
	 */
	private val options: Options = Options.of("type", "timeout", "countdown")
	private val typeAdapter: JsonAdapter<UIOptions.SkipButton.SkipButtonType> = moshi.adapter(
		UIOptions.SkipButton.SkipButtonType::class.java,
		emptySet(),
		"type"
	)
	/**
	 * javaObjectType asks for the boxed Long adapter, so a JSON null timeout reads as null instead
	 * of failing.
	 */
	private val timeoutAdapter: JsonAdapter<Long?> = moshi.adapter(
		Long::class.javaObjectType,
		emptySet(),
		"timeout"
	)
	private val countdownAdapter: JsonAdapter<UIOptions.SkipButton.Countdown?> = moshi.adapter(
		UIOptions.SkipButton.Countdown::class.java,
		emptySet(),
		"countdown"
	)

	override fun fromJson(reader: JsonReader): UIOptions.SkipButton {
		var type: UIOptions.SkipButton.SkipButtonType? = null
		var timeout: Long? = null
		var countdown: UIOptions.SkipButton.Countdown? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// type is the only required field: an explicit null fails here, and an absent type
				// fails below when the object is built.
				0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
				1 -> timeout = timeoutAdapter.fromJson(reader)
				2 -> countdown = countdownAdapter.fromJson(reader)
				-1 -> {
					// Unknown name: skip it and its value
					reader.skipName()
					// selectName leaves an unmatched name unconsumed, so skipName has to run
					// before skipValue.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return UIOptions.SkipButton(
			type = type ?: throw Util.missingProperty("type", "type", reader),
			timeout = timeout,
			countdown = countdown
		)
	}

	override fun toJson(writer: JsonWriter, value: UIOptions.SkipButton?) {
		writeSkipButton(writer, value)
	}

	override fun toString(): String = "GeneratedJsonAdapter(UIOptions.SkipButton)"

	fun writeSkipButton(writer: JsonWriter, skipButton: UIOptions.SkipButton?) {
		// The adapter never writes null itself, so callers that need that wrap it with nullSafe.
		skipButton ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("type")
		typeAdapter.toJson(writer, skipButton.type)
		writer.name("timeout")
		timeoutAdapter.toJson(writer, skipButton.timeout)
		writer.name("countdown")
		countdownAdapter.toJson(writer, skipButton.countdown)
		writer.endObject()
	}
}
