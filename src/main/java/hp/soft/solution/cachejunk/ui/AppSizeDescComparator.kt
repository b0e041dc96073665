/*
 * Sorts AppInfo items by pkgSize from largest to smallest by swapping the arguments to
 * compareValues; any non-AppInfo element throws ClassCastException.
 */
package hp.soft.solution.cachejunk.ui

import hp.soft.solution.cachejunk.constans.AppInfo

import kotlin.comparisons.compareValues

class AppSizeDescComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((second as AppInfo).pkgSize, (first as AppInfo).pkgSize)
    }
}
