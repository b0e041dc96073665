/*
 * An open RecyclerView.ViewHolder subclass that only passes the item view up to the base class.
 */
package hp.soft.solution.cachejunk.killcache.widget

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolderAnthi(view: View) :
    RecyclerView.ViewHolder(view)
