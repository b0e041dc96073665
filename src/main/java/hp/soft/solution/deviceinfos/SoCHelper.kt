package hp.soft.solution.deviceinfos

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import java.io.File

/**
 * SoC values for the device information screen, read from /proc/cpuinfo and
 * /sys/devices/system/cpu. A value that can't be read shows as "Unknown".
 */
object SoCHelper {
    const val UNKNOWN = "Unknown"

    // The trimmed content of a system file, or null when it can't be read.
    fun read(path: String): String? = try {
        File(path).readText().trim()
    } catch (e: Exception) {
        null
    }

    // The first /proc/cpuinfo line whose key is one of the names, e.g. "Hardware" or "BogoMIPS".
    private fun cpuInfo(vararg names: String): String? = read("/proc/cpuinfo")?.lines()
        ?.firstOrNull { line -> names.any { line.substringBefore(':').trim().equals(it, true) } }
        ?.substringAfter(':')?.trim()

    // A cpufreq file holds kHz, e.g. 1804800 shows as 1804.
    private fun mhz(core: Int, file: String) =
        read("/sys/devices/system/cpu/cpu$core/cpufreq/$file")?.toLongOrNull()?.div(1000)

    fun getCPUCores(): String = Runtime.getRuntime().availableProcessors().toString()

    fun getCurrentCPUFreq(core: Int): String = mhz(core, "scaling_cur_freq")?.toString() ?: UNKNOWN

    fun getCPUModel(): String = cpuInfo("Hardware", "model name") ?: Build.HARDWARE

    fun getIfIs64bit(): String = if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) "64-bit" else "32-bit"

    fun getCPUFreq(): String {
        val min = mhz(0, "cpuinfo_min_freq")
        val max = mhz(0, "cpuinfo_max_freq")
        return if (min == null || max == null) UNKNOWN else "$min - $max MHz"
    }

    fun getCPUGovernor(core: Int): String =
        read("/sys/devices/system/cpu/cpu$core/cpufreq/scaling_governor") ?: UNKNOWN

    fun getBogoMIPS(): String = cpuInfo("BogoMIPS") ?: UNKNOWN

    fun getOpenGLVersion(context: Context): String =
        "OpenGL ES " + (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .deviceConfigurationInfo.glEsVersion
}
