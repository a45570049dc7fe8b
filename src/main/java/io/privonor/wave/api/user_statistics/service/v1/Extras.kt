/*
 * Holds one optional DailyOpenEvent under protobuf tag 1, and keeps the bytes of any tags it does
 * not recognize so they survive a decode and re-encode. The companion ADAPTER does all wire work:
 * the size and both encode paths emit tag 1 plus the retained bytes, decode walks the tags, and
 * redact clears the retained bytes and redacts the nested event. CREATOR sends instances through
 * Android parcels by way of the same adapter. Equality and the cached hash cover both the field
 * and the retained bytes.
 */
package io.privonor.wave.api.user_statistics.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class Extras(
    @field:WireField(
        tag = 1,
        adapter = "io.privonor.wave.api.user_statistics.service.v1.DailyOpenEvent#ADAPTER",
        schemaIndex = 0
    )
    val daily_open: DailyOpenEvent? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Extras, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, so new instances come only from the constructor or copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError(
        "Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin"
    )

    fun copy(
        daily_open: DailyOpenEvent? = this.daily_open,
        unknownFields: ByteString = this.unknownFields,
    ): Extras = Extras(daily_open, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Extras) return false
        // Two messages that differ only in unrecognized tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (daily_open != other.daily_open) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in super.hashCode, with 0 meaning not yet computed; a message whose
        // computed hash is 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (daily_open?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // With daily_open null the result is just "Extras{}".
        if (daily_open != null) result += """daily_open=$daily_open"""
        return result.joinToString(prefix = "Extras{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Extras> = object : ProtoAdapter<Extras>(
            FieldEncoding.LENGTH_DELIMITED,
            Extras::class,
            "type.googleapis.com/user_statistics.service.v1.Extras",
            Syntax.PROTO_2,
            null,
            "user_statistics/service/v1/service.proto"
        ) {
            // A null daily_open adds no bytes, so an empty message's size is just the length of
            // its unknown bytes.
            override fun encodedSize(value: Extras): Int {
                var size = value.unknownFields.size
                size += DailyOpenEvent.ADAPTER.encodedSizeWithTag(1, value.daily_open)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Extras) {
                DailyOpenEvent.ADAPTER.encodeWithTag(writer, 1, value.daily_open)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills output from the end backward, so the steps run in the
            // opposite order from the forward encode to give the same byte layout, with field 1
            // before the unknown bytes.
            override fun encode(writer: ReverseProtoWriter, value: Extras) {
                writer.writeBytes(value.unknownFields)
                DailyOpenEvent.ADAPTER.encodeWithTag(writer, 1, value.daily_open)
            }

            override fun decode(reader: ProtoReader): Extras {
                var daily_open: DailyOpenEvent? = null
                // forEachTag gathers the bytes of every tag passed to readUnknownField and returns
                // them as the unknownFields value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 appears more than once, the later value replaces the earlier
                        // one rather than merging into it.
                        1 -> daily_open = DailyOpenEvent.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Extras(
                    daily_open = daily_open,
                    unknownFields = unknownFields
                )
            }

            // The unknown bytes are dropped because their contents cannot be inspected for
            // redaction.
            override fun redact(value: Extras): Extras = value.copy(
                daily_open = value.daily_open?.let(DailyOpenEvent.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Extras> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
