/*
 * Describes the device that sent an event, as one flat immutable record whose JSON keys are
 * snake_case names given by the Json annotations. It can be filled field by field, or in one step
 * from a DataProvider, so a caller only has to hand over the provider. Only name and the two
 * screen pixel counts are non-null. Moshi reads and writes it through
 * SentryDeviceContextJsonAdapter.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.privonor.wave.DataProvider

/**
 * With generateAdapter set, Moshi finds the matching SentryDeviceContextJsonAdapter class by name
 * instead of reading the properties by reflection.
 */
@JsonClass(generateAdapter = true)
data class SentryDeviceContext(
    val name: String,
    val family: String?,
    val model: String?,
    @Json(name = "model_id") val modelId: String?,
    val arch: String?,
    @Json(name = "battery_level") val batteryLevel: Double?,
    val manufacturer: String?,
    @Json(name = "screen_resolution") val screenResolution: String?,
    @Json(name = "screen_height_pixels") val screenHeightPixels: Int,
    @Json(name = "screen_width_pixels") val screenWidthPixels: Int,
    val online: Boolean?,
    val charging: Boolean?,
    val simulator: Boolean?,
    @Json(name = "memory_size") val memorySize: Long?,
    @Json(name = "free_memory") val freeMemory: Long?,
    @Json(name = "usable_memory") val usableMemory: Long?,
    @Json(name = "storage_size") val storageSize: Long?,
    @Json(name = "free_storage") val freeStorage: Long?,
    @Json(name = "external_storage_size") val externalStorageSize: Long?,
    @Json(name = "external_free_storage") val externalFreeStorage: Long?,
    @Json(name = "boot_time") val bootTime: String?,
    val timezone: String?,
    val language: String?,
    @Json(name = "processor_count") val processorCount: Int?,
    @Json(name = "device_type") val deviceType: String?
) {
    /**
     * Each argument is one DataProvider call, passed by position. Their order must stay in step
     * with the primary constructor's parameters, because same-typed neighbours such as family and
     * model would swap silently. The values are taken once, when the object is built, so later
     * device changes do not show up in it.
     */
    constructor(
        dataProvider: DataProvider
    ) : this(
        dataProvider.deviceName(),
        dataProvider.deviceFamily(),
        dataProvider.deviceModel(),
        dataProvider.deviceModelId(),
        dataProvider.cpuArch(),
        dataProvider.batteryLevel(),
        dataProvider.manufacturer(),
        dataProvider.screenResolution(),
        dataProvider.screenHeightPixels(),
        dataProvider.screenWidthPixels(),
        dataProvider.isOnline(),
        dataProvider.isCharging(),
        dataProvider.isSimulator(),
        dataProvider.memorySize(),
        dataProvider.freeMemory(),
        dataProvider.usableMemory(),
        dataProvider.storageSize(),
        dataProvider.freeStorage(),
        dataProvider.externalStorageSize(),
        dataProvider.externalFreeStorage(),
        dataProvider.bootTime(),
        dataProvider.timezone(),
        dataProvider.language(),
        dataProvider.processorCount(),
        dataProvider.deviceType()
    )
}
