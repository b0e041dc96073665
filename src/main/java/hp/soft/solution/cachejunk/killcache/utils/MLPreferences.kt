package hp.soft.solution.cachejunk.killcache.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * getPreferences: the app's settings; getPrefsApps: package name -> true for each app the user
 * checked in the app lists.
 */
object MLPreferences {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPrefsApps(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_apps", Context.MODE_PRIVATE)
}
