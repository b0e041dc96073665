package hp.soft.solution.cachejunk.killcache.booster

import android.graphics.drawable.Drawable

import hp.soft.solution.Myapplication
import hp.soft.solution.cachejunk.killcache.utils.getApplicationIcon

/**
 * The apps the booster and the cooler list, built by UStats.getListAppInfo.
 */
class AppListModel {

    /**
     * One app in use. Every app starts selected, so the cooler kills all that it lists.
     */
    class AppInfo(val packageName: String, val name: String) {
        val id: Long = packageName.hashCode().toLong()
        var isSelected: Boolean = true

        fun loadIcon(): Drawable = getApplicationIcon(Myapplication.instance, packageName)
    }
}
