/*
 * Answers the crash report's DataProvider queries from Android system sources: Build constants,
 * Settings, the sticky battery broadcast, ActivityManager, StatFs and the package manager. Values
 * are read live on every call and nothing is cached, so two reports can differ. Most lookups go
 * through the private safe wrapper, which turns any Exception into null. The few non-null methods
 * fall back to a default such as 0 or Build.MODEL. The user fields come from WaveManager's shared
 * UserData rather than from the device.
 */
package io.privonor.wave

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The crash report's view of this device, app and user, read afresh on each call. A value that
 * can't be had (missing service, denied permission) is null; nothing here throws.
 */
class DeviceDataProvider(context: Context) : DataProvider {
    /**
     * Keeps the application context, so a provider built from an Activity does not hold that
     * Activity. Falls back to the given context when applicationContext is null.
     */
    private val context = context.applicationContext ?: context

    /** The id the host set with `PrivonorWave.setUserId`; empty until it sets one. */
    override fun id(): String = WaveManager.userProfile().userId.orEmpty()

    /**
     * The username is the same user id, so both fields of a report always match.
     */
    override fun username(): String = id()

    /**
     * Reports rooted when the build tags contain test-keys or any of the listed su binaries
     * exists. An exception during the check gives null rather than false.
     */
    override fun isRooted(): Boolean? = safe {
        Build.TAGS?.contains("test-keys") == true ||
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su", "/data/local/xbin/su")
                .any { File(it).exists() }
    }

    override fun environment(): String? = EnvironmentOption.current.name

    /** The host the event was recorded on: this device. */
    override fun serverName(): String? = deviceName()

    override fun transaction(): String? = null

    /**
     * safe yields null both when the device_name setting is absent and when reading it throws.
     * Either way Build.MODEL is used instead.
     */
    override fun deviceName(): String = safe { Settings.Global.getString(context.contentResolver, "device_name") }
        ?: Build.MODEL.orEmpty()

    /**
     * Takes the first word of the model: "AB 12" gives "AB", and a model without spaces comes back
     * whole.
     */
    override fun deviceFamily(): String? = Build.MODEL?.substringBefore(' ')

    override fun deviceModel(): String? = Build.MODEL

    override fun deviceModelId(): String? = Build.ID

    override fun cpuArch(): String? = Build.SUPPORTED_ABIS.firstOrNull()

    override fun batteryLevel(): Double? = safe {
        val battery = batteryIntent() ?: return@safe null
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Scales level to a percentage, so level 45 of scale 50 gives 90.0. A missing extra
        // defaults to -1, and a scale of 0 would divide by zero, so both cases give null.
        if (level < 0 || scale <= 0) null else level * 100.0 / scale
    }

    override fun manufacturer(): String? = Build.MANUFACTURER

    /**
     * Each side is read on its own, so a failed read shows up as 0, as in "1080x0".
     */
    override fun screenResolution(): String? = "${screenWidthPixels()}x${screenHeightPixels()}"

    override fun screenHeightPixels(): Int = safe { context.resources.displayMetrics.heightPixels } ?: 0

    override fun screenWidthPixels(): Int = safe { context.resources.displayMetrics.widthPixels } ?: 0

    @Suppress("DEPRECATION")
    override fun isOnline(): Boolean? = safe {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected ?: false
    }

    /** Plugged in to any power source; null without a battery broadcast. */
    override fun isCharging(): Boolean? = safe {
        // EXTRA_PLUGGED is 0 on battery and a positive source value when plugged in. The -1
        // default marks a missing extra and becomes null.
        batteryIntent()?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)?.takeIf { it >= 0 }?.let { it != 0 }
    }

    /**
     * Matches fingerprint, hardware and model strings that emulator images carry. A device
     * matching none of them is reported as real.
     */
    override fun isSimulator(): Boolean? = Build.FINGERPRINT.orEmpty().let {
        it.startsWith("generic") || it.contains("emulator") || Build.HARDWARE in setOf("goldfish", "ranchu") ||
            Build.MODEL.orEmpty().contains("Android SDK built for")
    }

    override fun memorySize(): Long? = memoryInfo()?.totalMem

    override fun freeMemory(): Long? = memoryInfo()?.availMem

    /**
     * This is the app process's maximum heap, not the device's RAM.
     */
    override fun usableMemory(): Long? = Runtime.getRuntime().maxMemory()

    /**
     * Measures the internal data partition, the same one freeStorage reads.
     */
    override fun storageSize(): Long? = safe { StatFs(Environment.getDataDirectory().path).totalBytes }

    override fun freeStorage(): Long? = safe { StatFs(Environment.getDataDirectory().path).availableBytes }

    /**
     * Measures the partition of the app's external files directory. The result is null when that
     * directory is unavailable.
     */
    override fun externalStorageSize(): Long? = safe { context.getExternalFilesDir(null)?.let { StatFs(it.path).totalBytes } }

    override fun externalFreeStorage(): Long? =
        safe { context.getExternalFilesDir(null)?.let { StatFs(it.path).availableBytes } }

    /** When the device booted, as an ISO 8601 UTC time. */
    override fun bootTime(): String? = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(TimeSource.currentTimeMillis() - SystemClock.elapsedRealtime()))

    override fun timezone(): String? = TimeZone.getDefault().id

    override fun language(): String? = Locale.getDefault().toString()

    override fun processorCount(): Int? = Runtime.getRuntime().availableProcessors()

    /**
     * Uses the 600dp smallest-width boundary, which does not change on rotation.
     */
    override fun deviceType(): String? =
        safe { if (context.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone" }

    /** Stable for one app on one device, without telling the device's id itself. */
    override fun deviceAppHash(): String? = safe {
        // Hashes ANDROID_ID followed by the package name into a name-based UUID. The result is
        // null when ANDROID_ID is not available.
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.let { UUID.nameUUIDFromBytes((it + context.packageName).toByteArray()).toString() }
    }

    /**
     * Reflects the host app's debuggable flag, not how the SDK itself was built.
     */
    override fun buildType(): String? =
        safe { if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "debug" else "release" }

    override fun appIdentifier(): String? = context.packageName

    override fun appName(): String? = safe { context.packageManager.getApplicationLabel(context.applicationInfo).toString() }

    override fun appVersion(): String? = safe { packageInfo().versionName }

    @Suppress("DEPRECATION")
    override fun appBuild(): String? = safe {
        // longVersionCode exists from API 28. Older devices use the deprecated int versionCode.
        if (Build.VERSION.SDK_INT >= 28) packageInfo().longVersionCode.toString() else packageInfo().versionCode.toString()
    }

    private fun packageInfo() = context.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * Registering a null receiver only returns the current sticky battery intent without
     * subscribing, so there is nothing to unregister.
     */
    private fun batteryIntent(): Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /**
     * Fills a fresh MemoryInfo on each call. memorySize and freeMemory therefore each query the
     * system separately.
     */
    private fun memoryInfo(): ActivityManager.MemoryInfo? = safe {
        ActivityManager.MemoryInfo().also {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
        }
    }

    /**
     * Catches Exception only, so Errors still propagate. A block that returns null and a block
     * that throws look the same to callers.
     */
    private inline fun <T> safe(block: () -> T?): T? = try {
        block()
    } catch (e: Exception) {
        null
    }
}
