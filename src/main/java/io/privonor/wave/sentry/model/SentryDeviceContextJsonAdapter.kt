/*
 * Converts SentryDeviceContext to and from a JSON object with Moshi. The options table gives each
 * known key an index. fromJson reads keys in any order into local nullable slots through per-type
 * delegate adapters, and it builds the object only after the whole JSON object has been consumed.
 * toJson writes every property under its key in one fixed order. The delegate adapters are looked
 * up once from the Moshi instance when the adapter is built, and both directions share them.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes [SentryDeviceContext] as a JSON object.
 */
internal class SentryDeviceContextJsonAdapter(moshi: Moshi) : JsonAdapter<SentryDeviceContext>() {

    /**
     * The position of a key in this list is the index selectName returns, so the when branches in
     * fromJson depend on this exact order. For example, "arch" is index 4 and is stored in arch.
     * Inserting or reordering a key without renumbering the branches would put values into the
     * wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "family",
        "model",
        "model_id",
        "arch",
        "battery_level",
        "manufacturer",
        "screen_resolution",
        "screen_height_pixels",
        "screen_width_pixels",
        "online",
        "charging",
        "simulator",
        "memory_size",
        "free_memory",
        "usable_memory",
        "storage_size",
        "free_storage",
        "external_storage_size",
        "external_free_storage",
        "boot_time",
        "timezone",
        "language",
        "processor_count",
        "device_type"
    )

    /**
     * Both adapters handle String. The declared types differ only so that fromJson can treat a
     * null as an error for name while it stores null for the optional strings.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "family")
    private val doubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "batteryLevel")
    /**
     * This adapter is looked up for the primitive int type and declared non-null; it serves the
     * two required pixel counts. integerAdapter below uses the boxed type for the optional
     * processor count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "screenHeightPixels")
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "online")
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "memorySize")
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "processorCount")

    override fun toString(): String {
        // The capacity 41 is the exact length of the result: 21 characters for the prefix with its
        // opening parenthesis, 19 for the type name and 1 for the closing parenthesis.
        val sb = StringBuilder(41)
        sb.append("GeneratedJsonAdapter(").append("SentryDeviceContext").append(')')
        return sb.toString()
    }

    /**
     * This method never returns null: it either builds an instance or throws. Required properties
     * are checked twice, first for an explicit JSON null while reading and then, after the object
     * ends, for a key that never appeared.
     */
    override fun fromJson(reader: JsonReader): SentryDeviceContext? {
        // Every slot starts as null, so after the loop a null slot means the key was absent or
        // held a JSON null. For an optional property both cases end up as null on the object.
        var name: String? = null
        var family: String? = null
        var model: String? = null
        var modelId: String? = null
        var arch: String? = null
        var batteryLevel: Double? = null
        var manufacturer: String? = null
        var screenResolution: String? = null
        var screenHeightPixels: Int? = null
        var screenWidthPixels: Int? = null
        var online: Boolean? = null
        var charging: Boolean? = null
        var simulator: Boolean? = null
        var memorySize: Long? = null
        var freeMemory: Long? = null
        var usableMemory: Long? = null
        var storageSize: Long? = null
        var freeStorage: Long? = null
        var externalStorageSize: Long? = null
        var externalFreeStorage: Long? = null
        var bootTime: String? = null
        var timezone: String? = null
        var language: String? = null
        var processorCount: Int? = null
        var deviceType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, its branch simply assigns again, so the last occurrence
            // wins.
            when (reader.selectName(options)) {
                // An explicit null for name fails at once, and the error names both the Kotlin
                // property and the JSON key.
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> family = stringAdapter.fromJson(reader)
                2 -> model = stringAdapter.fromJson(reader)
                3 -> modelId = stringAdapter.fromJson(reader)
                4 -> arch = stringAdapter.fromJson(reader)
                5 -> batteryLevel = doubleAdapter.fromJson(reader)
                6 -> manufacturer = stringAdapter.fromJson(reader)
                7 -> screenResolution = stringAdapter.fromJson(reader)
                8 -> screenHeightPixels = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "screenHeightPixels", "screen_height_pixels", reader
                )

                9 -> screenWidthPixels = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "screenWidthPixels", "screen_width_pixels", reader
                )

                10 -> online = booleanAdapter.fromJson(reader)
                11 -> charging = booleanAdapter.fromJson(reader)
                12 -> simulator = booleanAdapter.fromJson(reader)
                13 -> memorySize = longAdapter.fromJson(reader)
                14 -> freeMemory = longAdapter.fromJson(reader)
                15 -> usableMemory = longAdapter.fromJson(reader)
                16 -> storageSize = longAdapter.fromJson(reader)
                17 -> freeStorage = longAdapter.fromJson(reader)
                18 -> externalStorageSize = longAdapter.fromJson(reader)
                19 -> externalFreeStorage = longAdapter.fromJson(reader)
                20 -> bootTime = stringAdapter.fromJson(reader)
                21 -> timezone = stringAdapter.fromJson(reader)
                22 -> language = stringAdapter.fromJson(reader)
                23 -> processorCount = integerAdapter.fromJson(reader)
                24 -> deviceType = stringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown key, so the name has to
                    // be skipped before its value. Unknown keys, including nested values, are
                    // ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required-property checks, so a missing key is only
        // reported once the whole object has been read.
        reader.endObject()
        // A missing name, screen_height_pixels or screen_width_pixels throws. Every other key may
        // be absent and becomes null.
        return SentryDeviceContext(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            family = family,
            model = model,
            modelId = modelId,
            arch = arch,
            batteryLevel = batteryLevel,
            manufacturer = manufacturer,
            screenResolution = screenResolution,
            screenHeightPixels = screenHeightPixels ?: throw Util.missingProperty(
                "screenHeightPixels", "screen_height_pixels", reader
            ),
            screenWidthPixels = screenWidthPixels ?: throw Util.missingProperty(
                "screenWidthPixels", "screen_width_pixels", reader
            ),
            online = online,
            charging = charging,
            simulator = simulator,
            memorySize = memorySize,
            freeMemory = freeMemory,
            usableMemory = usableMemory,
            storageSize = storageSize,
            freeStorage = freeStorage,
            externalStorageSize = externalStorageSize,
            externalFreeStorage = externalFreeStorage,
            bootTime = bootTime,
            timezone = timezone,
            language = language,
            processorCount = processorCount,
            deviceType = deviceType
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryDeviceContext?) {
        // Only the object itself is rejected as null. Null properties are handed to their nullable
        // adapters below.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, optional ones included, in the same order as the options table. A
        // null optional value still goes to its adapter, and the writer's serializeNulls setting
        // decides whether it appears as null.
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("family")
        stringAdapter.toJson(writer, value.family)
        writer.name("model")
        stringAdapter.toJson(writer, value.model)
        writer.name("model_id")
        stringAdapter.toJson(writer, value.modelId)
        writer.name("arch")
        stringAdapter.toJson(writer, value.arch)
        writer.name("battery_level")
        doubleAdapter.toJson(writer, value.batteryLevel)
        writer.name("manufacturer")
        stringAdapter.toJson(writer, value.manufacturer)
        writer.name("screen_resolution")
        stringAdapter.toJson(writer, value.screenResolution)
        writer.name("screen_height_pixels")
        intAdapter.toJson(writer, value.screenHeightPixels)
        writer.name("screen_width_pixels")
        intAdapter.toJson(writer, value.screenWidthPixels)
        writer.name("online")
        booleanAdapter.toJson(writer, value.online)
        writer.name("charging")
        booleanAdapter.toJson(writer, value.charging)
        writer.name("simulator")
        booleanAdapter.toJson(writer, value.simulator)
        writer.name("memory_size")
        longAdapter.toJson(writer, value.memorySize)
        writer.name("free_memory")
        longAdapter.toJson(writer, value.freeMemory)
        writer.name("usable_memory")
        longAdapter.toJson(writer, value.usableMemory)
        writer.name("storage_size")
        longAdapter.toJson(writer, value.storageSize)
        writer.name("free_storage")
        longAdapter.toJson(writer, value.freeStorage)
        writer.name("external_storage_size")
        longAdapter.toJson(writer, value.externalStorageSize)
        writer.name("external_free_storage")
        longAdapter.toJson(writer, value.externalFreeStorage)
        writer.name("boot_time")
        stringAdapter.toJson(writer, value.bootTime)
        writer.name("timezone")
        stringAdapter.toJson(writer, value.timezone)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("processor_count")
        integerAdapter.toJson(writer, value.processorCount)
        writer.name("device_type")
        stringAdapter.toJson(writer, value.deviceType)
        writer.endObject()
    }
}
