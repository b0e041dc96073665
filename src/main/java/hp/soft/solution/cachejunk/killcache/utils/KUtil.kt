/*
 * Lists the packages of activities that answer the home intent, which are the launchers, minus the
 * settings package. One package with several home activities appears more than once.
 */
package hp.soft.solution.cachejunk.killcache.utils

import android.content.Intent
import android.content.pm.PackageManager

object KUtil {
    @JvmStatic
    fun getLauncherPackages(pm: PackageManager): List<String> {
        val launchers = pm.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY
        )
        val packageNames = launchers.map { it.activityInfo.packageName }.toMutableList()
        // The list remove call drops only the first matching entry.
        packageNames.remove("com.android.settings")

        return packageNames
    }
}
