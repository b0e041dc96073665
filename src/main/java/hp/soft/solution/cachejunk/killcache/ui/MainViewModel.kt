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
    /**
     * Both input and output are this same instance, seen through the marker interfaces.
     */
    val input: MainInput = this
    val output: MainOutput = this
    /**
     * The cache limit counts entries, not bytes: 80 on low-RAM devices, 300 otherwise.
     */
    val iconCache = LruCache<String, Drawable>(if ((Myapplication.instance.getSystemService(Context.ACTIVITY_SERVICE)
                    as ActivityManager).isLowRamDevice) 80 else 300)

    fun getPackageNames(): String {
        return dataManager.packageNames
    }

    fun setPackageNames(value: String) {
        dataManager.packageNames = value
    }

    fun getLastScan(): Long {
        return dataManager.lastTimeScanned
    }

    fun setLastScan(value: Long) {
        dataManager.lastTimeScanned = value
    }


}
