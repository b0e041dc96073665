/*
 * A view model built on a DataManager that keeps an in-memory cache of icon drawables keyed by
 * string. It also passes the stored package names and last scan time straight through to the data
 * manager. It hands itself out as both input and output.
 */
package hp.soft.solution.cachejunk.killcache.ui

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.LruCache

import com.core.BaseViewModel
import com.utils.SchedulerProvider

import hp.soft.solution.Myapplication
import hp.soft.solution.cachejunk.killcache.utils.DataManager

class MainViewModel(dataManager: DataManager, schedulerProvider: SchedulerProvider) : BaseViewModel<DataManager>(dataManager, schedulerProvider),
        MainInput, MainOutput {
    val input: MainInput = this
    val output: MainOutput = this
    /**
     * The cache holds up to 80 entries on low-RAM devices and 300 otherwise, and it counts entries
     * because sizeOf is not overridden.
     */
    val iconCache = LruCache<String, Drawable>(if ((Myapplication.instance.getSystemService(Context.ACTIVITY_SERVICE)
                    as ActivityManager).isLowRamDevice) 80 else 300)

    /**
     * This property has no backing field, so every read and write goes to dataManager.
     */
    var packageNames: String
        get() {
        return dataManager.packageNames
    }
        set(value) {
        dataManager.packageNames = value
    }

    var lastScan: Long
        get() {
        return dataManager.lastTimeScanned
    }
        set(value) {
        dataManager.lastTimeScanned = value
    }


}
