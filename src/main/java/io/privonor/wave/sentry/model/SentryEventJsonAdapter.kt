/*
 * Converts a SentryEvent to and from a JSON object with one key per constructor parameter, handing
 * each nested value to an adapter taken from the Moshi instance at construction time. Reading
 * walks the object once and stores each recognised key in a local. For five parameters it also
 * clears a bit in a mask, and unknown keys are skipped. If all five of those keys were seen, the
 * primary constructor is called directly. Otherwise a reflectively found default-argument
 * constructor receives the mask, so the class fills in its own defaults. Writing emits all fifteen
 * keys in a fixed order.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.privonor.wave.SentryLevel
import java.lang.reflect.Constructor

class SentryEventJsonAdapter(moshi: Moshi) : JsonAdapter<SentryEvent>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "message",
        "level",
        "platform",
        "event_id",
        "timestamp",
        "sdk",
        "release",
        "environment",
        "tags",
        "server_name",
        "transaction",
        "breadcrumbs",
        "exception",
        "user",
        "contexts",
    )

    private val sentryMessageAdapter: JsonAdapter<SentryMessage?> = moshi.adapter<SentryMessage?>(
        SentryMessage::class.java, emptySet(), "message",
    )

    private val sentryLevelAdapter: JsonAdapter<SentryLevel?> = moshi.adapter<SentryLevel?>(
        SentryLevel::class.java, emptySet(), "level",
    )

    /**
     * stringAdapter and nullableStringAdapter come from the same lookup; they differ only in that
     * fromJson null-checks what stringAdapter returns, for platform and event_id.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "platform",
    )

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
        Long::class.java, emptySet(), "timestamp",
    )

    private val sdkAdapter: JsonAdapter<SentrySdk?> = moshi.adapter<SentrySdk?>(
        SentrySdk::class.java, emptySet(), "sdk",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "release",
    )

    private val stringStringMapAdapter: JsonAdapter<MutableMap<String, String>?> =
        moshi.adapter<MutableMap<String, String>?>(
            Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java),
            emptySet(), "tags",
        )

    private val sentryBreadcrumbsAdapter: JsonAdapter<SentryBreadcrumbs?> =
        moshi.adapter<SentryBreadcrumbs?>(
            SentryBreadcrumbs::class.java, emptySet(), "breadcrumbs",
        )

    private val sentryExAdapter: JsonAdapter<SentryEx?> = moshi.adapter<SentryEx?>(
        SentryEx::class.java, emptySet(), "exception",
    )

    /**
     * The label "sentryUser" differs from the JSON key "user"; this argument only names the field
     * in Moshi's error reporting, while the key itself comes from options and toJson.
     */
    private val sentryUserAdapter: JsonAdapter<SentryUser?> = moshi.adapter<SentryUser?>(
        SentryUser::class.java, emptySet(), "sentryUser",
    )

    private val sentryContextsAdapter: JsonAdapter<SentryContexts?> =
        moshi.adapter<SentryContexts?>(SentryContexts::class.java, emptySet(), "sentryContexts")

    /**
     * Caches the reflected default-argument constructor after the first event that lacks a tracked
     * key; being volatile, other threads see the stored value, and a race at worst repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SentryEvent>? = null

    override fun fromJson(reader: JsonReader): SentryEvent? {
        var message: SentryMessage? = null
        var level: SentryLevel? = null
        var platform: String? = null
        var eventId: String? = null
        // Placeholder only: if "timestamp" is absent its mask bit stays set and the constructor's
        // default replaces this 0.
        var timestamp = 0L
        var sdk: SentrySdk? = null
        var release: String? = null
        var environment: String? = null
        var tags: MutableMap<String, String>? = null
        var serverName: String? = null
        var transaction: String? = null
        var breadcrumbs: SentryBreadcrumbs? = null
        var exception: SentryEx? = null
        var user: SentryUser? = null
        var contexts: SentryContexts? = null
        // Each bit cleared marks a defaulted parameter that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> message = sentryMessageAdapter.fromJson(reader)
                1 -> level = sentryLevelAdapter.fromJson(reader)

                2 -> {
                    platform = stringAdapter.fromJson(reader)
                    if (platform == null) {
                        // An explicit JSON null for a tracked parameter fails here instead of
                        // falling back to the default, which is used only when the key is absent.
                        throw Util.unexpectedNull("platform", "platform", reader)
                    }
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    eventId = stringAdapter.fromJson(reader)
                    if (eventId == null) {
                        throw Util.unexpectedNull("eventId", "event_id", reader)
                    }
                    mask = mask and 0x00000008.inv()
                }

                4 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timestamp", "timestamp", reader,
                    )
                    mask = mask and 0x00000010.inv()
                }

                5 -> {
                    sdk = sdkAdapter.fromJson(reader)
                    if (sdk == null) {
                        throw Util.unexpectedNull("sdk", "sdk", reader)
                    }
                    mask = mask and 0x00000020.inv()
                }

                6 -> release = nullableStringAdapter.fromJson(reader)
                7 -> environment = nullableStringAdapter.fromJson(reader)
                8 -> {
                    tags = stringStringMapAdapter.fromJson(reader)
                    if (tags == null) {
                        throw Util.unexpectedNull("tags", "tags", reader)
                    }
                    mask = mask and 0x00000100.inv()
                }

                9 -> serverName = nullableStringAdapter.fromJson(reader)
                10 -> transaction = nullableStringAdapter.fromJson(reader)
                11 -> breadcrumbs = sentryBreadcrumbsAdapter.fromJson(reader)
                12 -> exception = sentryExAdapter.fromJson(reader)
                // user and contexts have no mask bit: an explicit null fails at once, and an
                // absent key fails later with missingProperty when the event is built.
                13 -> {
                    user = sentryUserAdapter.fromJson(reader)
                    if (user == null) {
                        throw Util.unexpectedNull("sentryUser", "user", reader)
                    }
                }

                14 -> {
                    contexts = sentryContextsAdapter.fromJson(reader)
                    if (contexts == null) {
                        throw Util.unexpectedNull("sentryContexts", "contexts", reader)
                    }
                }
            }
        }
        reader.endObject()

        // All defaulted parameters were read, so the primary constructor can be used
        if (mask == -317) {
            // Reaching here means the mask is -317: clearing 0x4, 0x8, 0x10, 0x20 and 0x100
            // (platform, event_id, timestamp, sdk, tags) from -1 subtracts 316. If only "tags" is
            // missing, 60 is subtracted, the mask is -61 and the reflective path runs. The casts
            // hold because each of the five was null-checked when its bit was cleared.
            @Suppress("UNCHECKED_CAST")
            return SentryEvent(
                message = message,
                level = level,
                platform = platform as String,
                eventId = eventId as String,
                timestamp = timestamp,
                sdk = sdk as SentrySdk,
                release = release,
                environment = environment,
                tags = tags as MutableMap<String, String>,
                serverName = serverName,
                transaction = transaction,
                breadcrumbs = breadcrumbs,
                exception = exception,
                sentryUser = user ?: throw Util.missingProperty("sentryUser", "user", reader),
                sentryContexts = contexts ?: throw Util.missingProperty("sentryContexts", "contexts", reader),
            )
        }

        // The parameter types must mirror SentryEvent's constructor in order, followed by the Int
        // mask and the marker type of Kotlin's synthetic default-argument constructor; if the
        // class's parameters change, this lookup throws NoSuchMethodException.
        val localConstructor = constructorRef ?: SentryEvent::class.java.getDeclaredConstructor(
            SentryMessage::class.java,
            SentryLevel::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            SentrySdk::class.java,
            String::class.java,
            String::class.java,
            MutableMap::class.java,
            String::class.java,
            String::class.java,
            SentryBreadcrumbs::class.java,
            SentryEx::class.java,
            SentryUser::class.java,
            SentryContexts::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // Parameters whose mask bit is still set get their declared defaults, so the null or 0
        // locals passed for them are ignored; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            message,
            level,
            platform,
            eventId,
            timestamp,
            sdk,
            release,
            environment,
            tags,
            serverName,
            transaction,
            breadcrumbs,
            exception,
            user ?: throw Util.missingProperty("sentryUser", "user", reader),
            contexts ?: throw Util.missingProperty("sentryContexts", "contexts", reader),
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryEvent?) {
        // Null is rejected rather than written; callers needing a JSON null wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()

        // Every key is written even when its value is null; whether a null entry appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("message")
        sentryMessageAdapter.toJson(writer, value.message)
        writer.name("level")
        sentryLevelAdapter.toJson(writer, value.level)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("event_id")
        stringAdapter.toJson(writer, value.eventId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("sdk")
        sdkAdapter.toJson(writer, value.sdk)
        writer.name("release")
        nullableStringAdapter.toJson(writer, value.release)
        writer.name("environment")
        nullableStringAdapter.toJson(writer, value.environment)
        writer.name("tags")
        stringStringMapAdapter.toJson(writer, value.tags)
        writer.name("server_name")
        nullableStringAdapter.toJson(writer, value.serverName)
        writer.name("transaction")
        nullableStringAdapter.toJson(writer, value.transaction)
        writer.name("breadcrumbs")
        sentryBreadcrumbsAdapter.toJson(writer, value.breadcrumbs)
        writer.name("exception")
        sentryExAdapter.toJson(writer, value.exception)
        writer.name("user")
        sentryUserAdapter.toJson(writer, value.sentryUser)
        writer.name("contexts")
        sentryContextsAdapter.toJson(writer, value.sentryContexts)

        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 33 is the exact length: 21 for "GeneratedJsonAdapter(", 11 for "SentryEvent"
        // and 1 for ")".
        return buildString(33) {
            append("GeneratedJsonAdapter(")
            append("SentryEvent")
            append(')')
        }
    }
}
