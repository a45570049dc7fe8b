package io.privonor.wave.dsp.domain.fullscreen

import collections.JsonAnnotations
import io.privonor.wave.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import io.privonor.wave.JsonUtil
import io.privonor.wave.JsonWriter
import io.privonor.wave.Moshi
import io.privonor.wave.dsp.domain.ImageResource

class UIOptions_Video_PopUpJsonAdapter(joshi: Moshi) : JsonAdapter<UIOptions.Video.PopUp>() {

    /**
     * selectName indexes 0 to 4 follow this order, and the when branches below rely on it.
     */
    private val options: Options = Options.of("title", "icon", "rating", "timeout", "minimizeTimeout")
    private val stringAdapter: JsonAdapter<String?> = joshi.adapter(
        String::class.java,
        JsonAnnotations.none(),
        "title",
    )
    private val iconAdapter: JsonAdapter<ImageResource> = joshi.adapter(
        ImageResource::class.java,
        JsonAnnotations.none(),
        "icon",
    )
    /**
     * This has the same String type as stringAdapter but is kept for the optional "rating"; nulls
     * for "title" are rejected below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = joshi.adapter(
        String::class.java,
        JsonAnnotations.none(),
        "rating",
    )
    /**
     * One Long adapter serves both "timeout" and "minimizeTimeout".
     */
    private val longAdapter: JsonAdapter<Long> = joshi.adapter(
        Long::class.java,
        JsonAnnotations.none(),
        "timeout",
    )

    /**
     * Only "rating" may be absent or null. An object with title, icon and timeout but no
     * minimizeTimeout fails with missingProperty("minimizeTimeout").
     */
    override fun fromJson(reader: JsonReader): UIOptions.Video.PopUp {
        var minimizeTimeout: Long? = null
        var timeout: Long? = null
        var nullableString: String? = null
        var icon: ImageResource? = null
        var string: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails at once and names that key. Missing keys fail only after
                // endObject, checked as title, icon, timeout, minimizeTimeout, so the first one
                // missing in that order is reported.
                0 -> string = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("title", "title", reader)
                1 -> icon = iconAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("icon", "icon", reader)
                2 -> nullableString = nullableStringAdapter.fromJson(reader)
                3 -> timeout = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("timeout", "timeout", reader)
                4 -> minimizeTimeout = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("minimizeTimeout", "minimizeTimeout", reader)
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UIOptions.Video.PopUp(
            title = string ?: throw JsonUtil.missingProperty("title", "title", reader),
            icon = icon ?: throw JsonUtil.missingProperty("icon", "icon", reader),
            rating = nullableString,
            timeout = timeout ?: throw JsonUtil.missingProperty("timeout", "timeout", reader),
            minimizeTimeout = minimizeTimeout ?: throw JsonUtil.missingProperty("minimizeTimeout", "minimizeTimeout", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video.PopUp?) {
        writePopUp(writer, value)
    }

    override fun toString(): String = "GeneratedJsonAdapter(UIOptions.Video.PopUp)"

    fun writePopUp(writer: JsonWriter, popUp: UIOptions.Video.PopUp?) {
        // A null PopUp throws; nullSafe() is needed to write nullable values.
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
