/*
 * Converts UIOptions.Video.PopUp to and from a JSON object with five names: "title", "icon",
 * "rating", "timeout" and "minimizeTimeout". fromJson reads them in any order into locals and
 * skips unknown names. After the object closes it requires every field except rating, throwing for
 * the first one that is missing. writePopUp, reached through toJson, writes all five in a fixed
 * order. The String and Long adapters are each shared by more than one field.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.privonor.wave.dsp.domain.ImageResource

class UIOptions_Video_PopUpJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.Video.PopUp>() {

    /**
     * selectName returns these indices: title 0, icon 1, rating 2, timeout 3 and minimizeTimeout
     * 4.
     */
    private val options: Options = Options.of("title", "icon", "rating", "timeout", "minimizeTimeout")
    /**
     * stringAdapter and nullableStringAdapter both resolve the String type. Which field may be
     * null is decided by the checks in fromJson, not by the adapter.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title",
    )
    private val iconAdapter: JsonAdapter<ImageResource> = moshi.adapter(
        ImageResource::class.java,
        emptySet(),
        "icon",
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "rating",
    )
    /**
     * One long adapter serves both timeout and minimizeTimeout, because the adapter depends on the
     * type. The "timeout" name passed here does not tie it to that field.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "timeout",
    )

    override fun fromJson(reader: JsonReader): UIOptions.Video.PopUp {
        var minimizeTimeout: Long? = null
        var timeout: Long? = null
        var rating: String? = null
        var icon: ImageResource? = null
        var title: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is refused for every field except rating, and when a name is
                // repeated the last value wins.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> icon = iconAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
                2 -> rating = nullableStringAdapter.fromJson(reader)
                3 -> timeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "timeout", reader)
                4 -> minimizeTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimizeTimeout", "minimizeTimeout", reader)
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so for {"rating":"4.5"} the error reports
        // title as missing, even though icon, timeout and minimizeTimeout are absent as well.
        return UIOptions.Video.PopUp(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            rating = rating,
            timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
            minimizeTimeout = minimizeTimeout ?: throw Util.missingProperty("minimizeTimeout", "minimizeTimeout", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video.PopUp?) {
        writePopUp(writer, value)
    }

    override fun toString(): String = "GeneratedJsonAdapter(UIOptions.Video.PopUp)"

    fun writePopUp(writer: JsonWriter, popUp: UIOptions.Video.PopUp?) {
        // Null input throws instead of writing JSON null, so callers wrap the adapter with
        // nullSafe for that.
        popUp ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, popUp.title)
        writer.name("icon")
        iconAdapter.toJson(writer, popUp.icon)
        writer.name("rating")
        nullableStringAdapter.toJson(writer, popUp.rating)
        writer.name("timeout")
        longAdapter.toJson(writer, popUp.timeout)
        writer.name("minimizeTimeout")
        longAdapter.toJson(writer, popUp.minimizeTimeout)
        writer.endObject()
    }
}
