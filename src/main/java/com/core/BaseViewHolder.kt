package com.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plain holder for adapters that bind their rows through itemView.
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
