/*
 * An immutable scan result that groups junk entries into APKs, logs, temp files and empty folders,
 * each empty by default.
 */
package hp.soft.solution.cachejunk.killcache.utils

import hp.soft.solution.cachejunk.constans.JunkInfo

import java.util.ArrayList

data class JunkOption (
        val apks: List<JunkInfo> = ArrayList(),
        val logs: List<JunkInfo> = ArrayList(),
        val temps: List<JunkInfo> = ArrayList(),
        val folderEmpty: List<JunkInfo> = ArrayList()
)
