/*
 * Converts UIOptions.Video to and from a JSON object with four names, each of them optional.
 * fromJson starts every field at null, fills the ones it meets in any order, and builds the Video
 * once the object ends, so an empty object {} yields a Video with all four fields null. Each
 * nested value (install button, skip button, completion type, pop-up) is parsed and written by the
 * adapter the Moshi instance returns for its type, so that adapter's own required-field rules
 * apply inside it. toJson forwards to writeVideo, which writes the names in the same order as the
 * options list.
 */
package io.privonor.wave.dsp.domain.fullscreen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UIOptions_VideoJsonAdapter(moshi: Moshi) : JsonAdapter<UIOptions.Video>() {

    /**
     * selectName returns the position in this list, from installButton at 0 to popUp at 3, or -1
     * for any other name.
     */
    private val options: Options = Options.of("installButton", "skipButton", "completionType", "popUp")
    private val nullableInstallButtonAdapter: JsonAdapter<UIOptions.Video.InstallButton?> = moshi.adapter(
        UIOptions.Video.InstallButton::class.java,
        emptySet(),
        "installButton",
    )
    private val nullableSkipButtonAdapter: JsonAdapter<UIOptions.SkipButton?> = moshi.adapter(
        UIOptions.SkipButton::class.java,
        emptySet(),
        "skipButton",
    )
    private val nullableCompletionTypeAdapter: JsonAdapter<UIOptions.Video.CompletionType?> = moshi.adapter(
        UIOptions.Video.CompletionType::class.java,
        emptySet(),
        "completionType",
    )
    private val nullablePopUpAdapter: JsonAdapter<UIOptions.Video.PopUp?> = moshi.adapter(
        UIOptions.Video.PopUp::class.java,
        emptySet(),
        "popUp",
    )

    override fun fromJson(reader: JsonReader): UIOptions.Video {
        var nullableInstallButton: UIOptions.Video.InstallButton? = null
        var nullableSkipButton: UIOptions.SkipButton? = null
        var completionType: UIOptions.Video.CompletionType? = null
        var nullablePopUp: UIOptions.Video.PopUp? = null
        reader.beginObject()

        // A repeated name is read again, and its later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nullableInstallButton = nullableInstallButtonAdapter.fromJson(reader)
                1 -> nullableSkipButton = nullableSkipButtonAdapter.fromJson(reader)
                2 -> completionType = nullableCompletionTypeAdapter.fromJson(reader)
                3 -> nullablePopUp = nullablePopUpAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    // skipValue passes over a whole nested object or array, so unknown structured
                    // values are skipped too.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No presence checks are made here, unlike the other adapters, because every field of
        // Video may be null.
        return UIOptions.Video(
            installButton = nullableInstallButton,
            skipButton = nullableSkipButton,
            completionType = completionType,
            popUp = nullablePopUp
        )
    }

    override fun toJson(writer: JsonWriter, value: UIOptions.Video?) {
        writeVideo(writer, value)
    }

    override fun toString(): String = "GeneratedJsonAdapter(UIOptions.Video)"

    fun writeVideo(writer: JsonWriter, video: UIOptions.Video?) {
        // A null Video throws rather than producing JSON null.
        video ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("installButton")
        // A null field still has its name written, and the writer's serializeNulls setting decides
        // whether that name and a null reach the output.
        nullableInstallButtonAdapter.toJson(writer, video.installButton)
        writer.name("skipButton")
        nullableSkipButtonAdapter.toJson(writer, video.skipButton)
        writer.name("completionType")
        nullableCompletionTypeAdapter.toJson(writer, video.completionType)
        writer.name("popUp")
        nullablePopUpAdapter.toJson(writer, video.popUp)
        writer.endObject()
    }
}
