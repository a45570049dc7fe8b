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

/**
 * Wire message with one optional field, opened_at (tag 1): when the app was first opened that
 * day, in epoch milliseconds.
 */
class DailyOpenEvent(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 0
    )
    val opened_at: Long? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<DailyOpenEvent, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError(
        "Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin"
    )

    fun copy(
        opened_at: Long? = this.opened_at,
        unknownFields: ByteString = this.unknownFields,
    ): DailyOpenEvent = DailyOpenEvent(opened_at, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DailyOpenEvent) return false
        if (unknownFields != other.unknownFields) return false
        if (opened_at != other.opened_at) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (opened_at?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (opened_at != null) result += """opened_at=$opened_at"""
        return result.joinToString(prefix = "DailyOpenEvent{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DailyOpenEvent> = object : ProtoAdapter<DailyOpenEvent>(
            FieldEncoding.LENGTH_DELIMITED,
            DailyOpenEvent::class,
            "type.googleapis.com/user_statistics.service.v1.DailyOpenEvent",
            Syntax.PROTO_2,
            null,
            "user_statistics/service/v1/service.proto"
        ) {
            override fun encodedSize(value: DailyOpenEvent): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.opened_at)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DailyOpenEvent) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.opened_at)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: DailyOpenEvent) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.opened_at)
            }

            override fun decode(reader: ProtoReader): DailyOpenEvent {
                var opened_at: Long? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> opened_at = ProtoAdapter.INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DailyOpenEvent(
                    opened_at = opened_at,
                    unknownFields = unknownFields
                )
            }

            override fun redact(value: DailyOpenEvent): DailyOpenEvent = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DailyOpenEvent> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
