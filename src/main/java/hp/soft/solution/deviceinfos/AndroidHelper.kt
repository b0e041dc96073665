package hp.soft.solution.deviceinfos

import android.content.Context
import android.os.Build

/**
 * Android values for the device information screen: Build fields, system properties and
 * /sys/fs/selinux. A value that can't be read shows as "Unknown".
 */
object AndroidHelper {
    // android.os.SystemProperties is hidden from apps, so it is reached by reflection.
    private fun getProp(key: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java).invoke(null, key) as String
    } catch (e: Exception) {
        ""
    }

    fun getAndroidVersion(): String = Build.VERSION.RELEASE

    fun getSecurityPatch(): String = Build.VERSION.SECURITY_PATCH

    fun getTreble(context: Context): String =
        if (getProp("ro.treble.enabled") == "true") "Supported" else "Not supported"

    fun getKernelArch(): String = System.getProperty("os.arch") ?: SoCHelper.UNKNOWN

    fun getSELinuxStatus(): String = when (SoCHelper.read("/sys/fs/selinux/enforce")) {
        "1" -> "Enforcing"
        "0" -> "Permissive"
        else -> SoCHelper.UNKNOWN
    }

    fun getBuildID(): String = Build.ID

    fun getAPILevel(): String = Build.VERSION.SDK_INT.toString()
}
