/*
 * Support types for crash reports: the level names as Moshi writes them, the clock reports are
 * stamped with, class-name splitting, and the interfaces that supply user, root and device data.
 * DeviceDataProvider implements DataProvider, and the nullable methods let a provider leave out
 * what it cannot read.
 */
package io.privonor.wave

import com.squareup.moshi.Json

/** Sentry's event and breadcrumb levels. */
enum class SentryLevel {
    /**
     * The lower-case Json names are what appear in the serialized payload. Renaming the constants
     * does not change them.
     */
    @Json(name = "fatal") FATAL,
    @Json(name = "error") ERROR,
    @Json(name = "warning") WARNING,
    @Json(name = "info") INFO,
    @Json(name = "debug") DEBUG,
}

/** The clock crash reports are stamped with. */
object TimeSource {
    /**
     * Wall-clock time, so it jumps when the clock is changed. bootTime subtracts elapsed uptime
     * from it.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}

/** Splits exception class names for Sentry and tells library code from the app's. */
object ExceptionTypeResolver {
    /**
     * These are prefix checks, so "android." covers every subpackage. The trailing dot keeps
     * "java." from matching a package such as "javafx".
     */
    private val libraryPrefixes = listOf(
        "java.", "javax.", "jdk.", "sun.", "kotlin.", "kotlinx.", "android.", "androidx.", "com.android.", "dalvik.",
        "libcore.",
    )

    /** ("a.b", "C") for "a.b.C"; a class without a package gives ("", its name). */
    fun splitClassName(className: String): Pair<String, String> {
        val dot = className.lastIndexOf('.')
        // Splits at the last dot, so "a.b.C$Inner" gives ("a.b", "C$Inner") and the nested-class
        // part stays with the name.
        return if (dot < 0) "" to className else className.substring(0, dot) to className.substring(dot + 1)
    }

    /**
     * Meant for the package part from splitClassName. For example, "kotlin.collections" counts as
     * library code and "com.example" does not.
     */
    fun isKnownLibrary(module: String): Boolean = libraryPrefixes.any { module.startsWith(it) }
}

interface UserProvider {
    fun id(): String
    fun username(): String
}

interface RootStatusProvider {
    fun isRooted(): Boolean?
}

/** Everything a crash report tells of the device, the app and the user. */
interface DataProvider : UserProvider, RootStatusProvider {
    fun environment(): String?
    fun serverName(): String?
    fun transaction(): String?

    fun deviceName(): String
    fun deviceFamily(): String?
    fun deviceModel(): String?
    fun deviceModelId(): String?
    fun cpuArch(): String?
    fun batteryLevel(): Double?
    fun manufacturer(): String?
    fun screenResolution(): String?
    fun screenHeightPixels(): Int
    fun screenWidthPixels(): Int
    fun isOnline(): Boolean?
    fun isCharging(): Boolean?
    fun isSimulator(): Boolean?
    fun memorySize(): Long?
    fun freeMemory(): Long?
    fun usableMemory(): Long?
    fun storageSize(): Long?
    fun freeStorage(): Long?
    fun externalStorageSize(): Long?
    fun externalFreeStorage(): Long?
    fun bootTime(): String?
    fun timezone(): String?
    fun language(): String?
    fun processorCount(): Int?
    fun deviceType(): String?

    fun deviceAppHash(): String?
    fun buildType(): String?
    fun appIdentifier(): String?
    fun appName(): String?
    fun appVersion(): String?
    fun appBuild(): String?
}
