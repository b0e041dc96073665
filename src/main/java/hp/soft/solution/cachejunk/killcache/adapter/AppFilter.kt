/*
 * Search filter for the app list. On a worker thread, performFiltering keeps the apps in
 * adapter.backUpApp whose name contains the query, ignoring case. publishResults then runs on the
 * main thread: it sets those matches as adapter.appInfos and passes the count to the OnResultBack,
 * if one is set.
 */
package hp.soft.solution.cachejunk.killcache.adapter

import android.content.SharedPreferences
import android.widget.Filter

import hp.soft.solution.cachejunk.killcache.booster.AppListModel

/**
 * Filters the adapter's backUpApp by name and shows the matches.
 */
class AppFilter(
    private val adapter: AppListAdapter,
    prefs: SharedPreferences,
    prefsApps: SharedPreferences
) : Filter() {
    private var onResultBack: OnResultBack? = null

    fun setOnResultBack(onResultBack: OnResultBack) {
        this.onResultBack = onResultBack
    }

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        // A null query becomes "", and every name contains "", so clearing the search brings back
        // the whole backup list.
        val query = constraint?.toString().orEmpty()
        val list = adapter.backUpApp.filter { it.name.contains(query, true) }
        val results = FilterResults()
        results.values = list
        results.count = list.size
        return results
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        // The cast matches because performFiltering always stores a List of AppInfo in values.
        adapter.appInfos = results.values as List<AppListModel.AppInfo>
        onResultBack?.onResultBack(results.count)
    }

    interface OnResultBack {
        fun onResultBack(count: Int)
    }
}
