/*
 * A scan listener where only onBegin must be implemented, and progress and both finish variants
 * default to no-ops.
 */
package hp.soft.solution.cachejunk.killcache.utils

import hp.soft.solution.cachejunk.constans.JunkInfo

import java.util.ArrayList

interface IScanCallback {
    fun onProgress(info: JunkInfo) {}
    fun onBegin()
    fun onFinish(children: ArrayList<JunkInfo>) {}
    fun onFinish(junkOption: JunkOption) {}
}
