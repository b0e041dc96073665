package hp.soft.solution.cachejunk.killcache.utils

import android.content.Context
import hp.soft.solution.cachejunk.utils.Utils

/**
 * RAM figures in bytes, as Utils reads them.
 */
object StorageSpaceUtils {
    fun getAvailMemory(context: Context?): Long = Utils.getAvailMemory(context)

    fun getTotalMemory(context: Context?): Long = Utils.getTotalMemory(context)
}
