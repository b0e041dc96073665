/*
 * Stores DataManager's two values in the app's "_preferences" SharedPreferences file. Each getter
 * reads the current value, and each setter writes with apply(), so the value can be read back at
 * once while the disk write finishes in the background.
 */
package hp.soft.solution.cachejunk.killcache.data

import android.content.Context
import android.content.SharedPreferences
import hp.soft.solution.cachejunk.killcache.utils.DataManager
import hp.soft.solution.cachejunk.killcache.utils.MLPreferences

/**
 * Keeps the PrefsHelper values in the app's SharedPreferences.
 */
class AppDataManager(context: Context) : DataManager {
    private val prefs: SharedPreferences = MLPreferences.getPreferences(context)

    override var packageNames: String
        get() = prefs.getString(PREF_PACKAGE_NAMES, "")!!
        set(value) = prefs.edit().putString(PREF_PACKAGE_NAMES, value).apply()

    override var lastTimeScanned: Long
        get() = prefs.getLong(PREF_LAST_TIME_SCANNED, 0L)
        set(value) = prefs.edit().putLong(PREF_LAST_TIME_SCANNED, value).apply()

    companion object {
        // Changing a key would orphan values that were stored under the old name.
        private const val PREF_PACKAGE_NAMES = "packageNames"
        private const val PREF_LAST_TIME_SCANNED = "lastTimeScanned"
    }
}
