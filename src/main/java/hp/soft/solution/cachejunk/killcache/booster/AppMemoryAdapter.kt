/*
 * Check-box list adapter over appInfos. Selection is kept on each AppInfo's isSelected field, not
 * in the adapter. appSelected and countSelected read that field, and checkUncheckAll writes it.
 * Each bind hands the row the shared icon LruCache and a callback that forwards check changes to
 * the listener.
 */
package hp.soft.solution.cachejunk.killcache.booster

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import hp.soft.solution.R

/**
 * Rows of the apps in use, each with a checkbox; a check change is reported to the listener.
 */
class AppMemoryAdapter(context: Context, private val cache: LruCache<String, Drawable>) :
    RecyclerView.Adapter<AppMemoryViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var onCheckListener: OnCheckListener? = null

    var appInfos: List<AppListModel.AppInfo> = ArrayList()
        set(value) {
            // Every new list triggers a full notifyDataSetChanged, so all rows rebind.
            field = value
            notifyDataSetChanged()
        }

    fun setOnCheckListener(listener: OnCheckListener) {
        onCheckListener = listener
    }

    /**
     * Returns a new list, so adding or removing entries leaves appInfos alone, but the AppInfo
     * objects in it are the same ones.
     */
    fun appSelected(): MutableList<AppListModel.AppInfo> = appInfos.filter { it.isSelected }.toMutableList()

    fun countSelected(): Int = appInfos.count { it.isSelected }

    fun checkUncheckAll(checked: Boolean) {
        // Changes the items in place. On an empty list this only sends the notify.
        appInfos.forEach { it.isSelected = checked }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppMemoryViewHolder =
        AppMemoryViewHolder(inflater.inflate(R.layout.list_item_memory, parent, false))

    override fun onBindViewHolder(holder: AppMemoryViewHolder, position: Int) {
        // The lambda looks up onCheckListener each time it runs, so a listener set after binding
        // still gets the calls, and with none set nothing happens.
        holder.bind(appInfos[position], cache) { onCheckListener?.onCheckClick() }
    }

    override fun getItemCount(): Int = appInfos.size
}
