/*
 * Lists apps in a RecyclerView, with each row showing the app's icon, name, formatted size and a
 * checkbox backed by the AppInfo's isSelected flag. Assigning items redraws every row. A checkbox
 * change writes the flag back, then calls onItemClick with the checkbox and the row position. The
 * selection and size getters recompute from items on every read, so they follow the current flags.
 */
package hp.soft.solution.cachejunk.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseViewHolder
import com.core.OnItemClick
import com.utils.ext.inflateExt

import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.AppInfo
import hp.soft.solution.cachejunk.killcache.utils.showImageDrawable
import hp.soft.solution.cachejunk.utils.Utils

import kotlinx.android.synthetic.main.item_file_info.view.*

class CleanMasterAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    var items: MutableList<AppInfo> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onItemClick: OnItemClick? = null

    val allSelected: List<AppInfo>
        get() = items.filter { it.isSelected }

    // Sums pkgSize over the selected apps only. For example, with sizes 100, 200 and 300 where the
    // first and last are selected, this gives 400 while allSize gives 600.
    val allSelectedSize: Long
        get() = getAllSize(allSelected)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(viewGroup.inflateExt(R.layout.item_file_info))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val appInfo = items[position]
        with(holder.itemView) {
            this.ivApp.showImageDrawable(appInfo.appIcon)
            // Detach the recycled listener before restoring the checked state
            this.checkedApp.setOnCheckedChangeListener(null)
            this.checkedApp.isChecked = appInfo.isSelected
            // Reads adapterPosition when the change happens rather than capturing position, so the
            // flag is written to the item at the row's current place.
            this.checkedApp.setOnCheckedChangeListener { _, isChecked ->
                items[holder.adapterPosition].isSelected = isChecked
                onItemClick?.onItemClickListener(this.checkedApp, holder.adapterPosition)
            }
            this.tvName.text = appInfo.appName
            this.tvSize.text = Utils.convertStorage(appInfo.pkgSize)
        }
    }

    fun isEmpty(): Boolean {
        return items.isNullOrEmpty()
    }

    val allSize: Long
        get() = items.sumOf { it.pkgSize }

    fun getAllSize(items: List<AppInfo>): Long {
        return items.sumOf { it.pkgSize }
    }

    val isNotSelected: Boolean
        get() = allSelected.isNullOrEmpty()

    // Every item gets the flag and its own row notification. The rebind detaches the listener
    // before setting isChecked, so these changes fire no onItemClick.
    fun checked(isCheck: Boolean) {
        items.forEachIndexed { index, appInfo ->
            appInfo.isSelected = isCheck
            notifyItemChanged(index)
        }
    }

}
