/*
 * Lists junk files in a RecyclerView with checkbox-backed selection stored on each JunkInfo's
 * isSelected flag, while fileType decides what each row shows. Empty-folder rows show the path in
 * place of the size, and only APK rows show an icon, read from the file at the item's path.
 * itemSelected, isNotSelected and the size getters recompute from items on every read.
 */
package hp.soft.solution.cachejunk.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.core.BaseViewHolder
import com.core.OnItemClick
import com.utils.ext.hide
import com.utils.ext.inflateExt
import com.utils.ext.show

import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.JunkInfo
import hp.soft.solution.cachejunk.killcache.utils.CleanUtil
import hp.soft.solution.cachejunk.killcache.view.BitMapUtils

import kotlinx.android.synthetic.main.item_temp_info.view.*

class FileTempAdapter(@FileType var fileType: String) :
    RecyclerView.Adapter<BaseViewHolder>() {

    var items: MutableList<JunkInfo> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onItemClick: OnItemClick? = null

    fun isEmpty(): Boolean {
        return items.isNullOrEmpty()
    }

    val itemSelected: List<JunkInfo>
        get() = items.filter { it.isSelected }

    fun getAllSize(items: List<JunkInfo>): Long {
        return items.sumOf { it.size }
    }

    val isNotSelected: Boolean
        get() = itemSelected.isNullOrEmpty()

    val allSize: Long
        get() = items.sumOf { it.size }

    val allSizeSelected: Long
        get() = itemSelected.sumOf { it.size }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(viewGroup.inflateExt(R.layout.item_temp_info))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val junkInfo = items[position]
        with(holder.itemView) {
            this.tvName.text = junkInfo.name
            // For FOLDER_EMPTY the size line carries the path. Every other type shows the size
            // formatted by CleanUtil.
            if (fileType == FileType.FOLDER_EMPTY) {
                this.tvSize.text = junkInfo.path
            } else {
                this.tvSize.text = CleanUtil.formatShortFileSize(context, junkInfo.size)
            }
            if (fileType == FileType.APK) {
                this.ivApp.show()
                this.ivApp.setImageBitmap(
                    BitMapUtils.getAppDrawable(
                        junkInfo.path,
                        context
                    )
                )
            } else {
                // Hiding the icon here is needed because a recycled row may come from an APK
                // binding where the icon was shown.
                this.ivApp.hide()
            }
            // Clearing the listener first stops the isChecked assignment from firing the previous
            // binding's listener. That listener would overwrite another item's flag and call
            // onItemClick.
            this.checkedTemp.setOnCheckedChangeListener(null)
            this.checkedTemp.isChecked = junkInfo.isSelected
            this.checkedTemp.setOnCheckedChangeListener { button, isSelected ->
                items[holder.adapterPosition].isSelected = isSelected
                onItemClick?.onItemClickListener(this.checkedTemp, holder.adapterPosition)
            }
        }
    }

    // Sets the flag on every item and notifies each row. The rebind restores the checkbox with its
    // listener detached, so no onItemClick fires.
    fun checkedAll(isCheck: Boolean) {
        items.forEachIndexed { index, junkInfo ->
            junkInfo.isSelected = isCheck
            notifyItemChanged(index)
        }
    }

}
