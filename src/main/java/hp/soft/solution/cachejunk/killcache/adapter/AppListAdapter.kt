/*
 * Lists apps in a RecyclerView, inserting a banner slot at position 3 whenever there are more than
 * three apps, so rows after the banner map to the app one index earlier. Assigning appInfos
 * replaces the list and redraws every row. Filtering goes through an AppFilter built with the two
 * preference stores, and its result callback is set through setResultCallBack.
 */
package hp.soft.solution.cachejunk.killcache.adapter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import hp.soft.solution.R
import hp.soft.solution.cachejunk.killcache.booster.AppListModel
import hp.soft.solution.cachejunk.killcache.utils.MLPreferences
import hp.soft.solution.cachejunk.killcache.widget.BaseViewHolderAnthi

class AppListAdapter(
    context: Context, private val cache: LruCache<String, Drawable?>
) : RecyclerView.Adapter<BaseViewHolderAnthi>(), Filterable {
    var appInfos: List<AppListModel.AppInfo> = ArrayList()
        set(appInfoList) {
            field = appInfoList
            notifyDataSetChanged()
        }
    var backUpApp: List<AppListModel.AppInfo> = ArrayList()

    private val prefs: SharedPreferences = MLPreferences.getPreferences(context)
    private val prefsApps: SharedPreferences = MLPreferences.getPrefsApps(context)

    private val filter: AppFilter

    init {
        // add filter
        this.filter = AppFilter(this, prefs, prefsApps)
        // Stable ids depend on getItemId giving each row a distinct id, including the banner.
        setHasStableIds(true)
    }

    fun setResultCallBack(onResultBack: AppFilter.OnResultBack) {
        filter.setOnResultBack(onResultBack)
    }

    override fun getItemViewType(index:Int): Int {
        // The banner needs a fourth row: with 5 apps, itemCount is 6, rows 0–2 are apps 0–2, row 3
        // is the banner, and rows 4–5 are apps 3–4.
        return if (itemCount > 3 && index == 3) TYPE_BANNER else TYPE_NORMAL
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderAnthi {//create view
        return if(viewType==TYPE_BANNER){
            // Both view types use the same layout and holder; the banner holder is never bound.
            AppListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_memory, parent, false))
        }else{
            AppListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_memory, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderAnthi, position: Int) {//bind viewholder
      if(getItemViewType(position)!=TYPE_BANNER){
          // Skips the banner slot, so position 4 reads appInfos[3].
          val i = if(position>=3) position-1 else position
          val app = appInfos[i]
          if (holder is AppListViewHolder)
              holder.bind(app, cache)
      }
    }

    override fun onViewRecycled(holder: BaseViewHolderAnthi) {
        if (holder is AppListViewHolder) {
            // Clearing the icon keeps a reused row from briefly showing the previous app's icon.
            holder.appIcon.setImageDrawable(null)
        }
    }

    override fun getItemId(i: Int):Long {
        // The banner row always gets id 999999; app rows use the same index shift as binding.
        return if (TYPE_NORMAL == getItemViewType(i)) if (i < 3) appInfos[i].id else appInfos[i - 1].id else 999999L
    }

    override fun getItemCount():Int {
        // Exactly three apps gives three rows and no banner.
        return if (appInfos.isEmpty()) 0 else if(appInfos.size>3) appInfos.size+1 else appInfos.size
    }


    override fun getFilter():Filter {
        return filter
    }


    companion object {
        const val TYPE_BANNER: Int = 1
        const val TYPE_NORMAL: Int = 2
    }
}
