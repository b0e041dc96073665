package com.core

import android.view.View

/**
 * Row click callback of the list adapters.
 */
interface OnItemClick {
    fun onItemClickListener(view: View, position: Int)
}
