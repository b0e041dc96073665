/*
 * Finds the apps the user ran recently. getUsageStatsList asks UsageStatsManager for daily stats
 * covering the last 24 hours. getListAppInfo turns their package names into AppListModel.AppInfo
 * entries, one per package, in the order the stats give them. It skips this app, packages that are
 * no longer installed, and system apps.
 */
package hp.soft.solution.cachejunk.killcache.booster

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import hp.soft.solution.Myapplication

object UStats {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private const val PERIOD = 24 * 60 * 60 * 1000L

    /**
     * Usage stats of the last day. Without usage access the list is empty.
     */
    fun getUsageStatsList(context: Context): List<UsageStats> {
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val endTime = System.currentTimeMillis()
        // The elvis operator turns a null result into an empty list, so callers never get null.
        return usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, endTime - PERIOD, endTime) ?: emptyList()
    }

    /**
     * The installed apps those stats show in use, leaving out this app and system apps.
     */
    fun getListAppInfo(): MutableList<AppListModel.AppInfo> {
        val context = Myapplication.instance
        val pm = context.packageManager
        val appInfos = mutableListOf<AppListModel.AppInfo>()
        // Daily buckets can name a package more than once; distinct keeps a single entry per
        // package.
        for (packageName in getUsageStatsList(context).map { it.packageName }.distinct()) {
            if (packageName == context.packageName) continue
            val info = try {
                pm.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                // Skips a package that shows up in the stats but is no longer installed.
                continue
            }
            // Bit test: any package whose flags have FLAG_SYSTEM set is left out.
            if (info.flags and ApplicationInfo.FLAG_SYSTEM != 0) continue
            appInfos.add(AppListModel.AppInfo(packageName, pm.getApplicationLabel(info).toString()))
        }
        return appInfos
    }
}
