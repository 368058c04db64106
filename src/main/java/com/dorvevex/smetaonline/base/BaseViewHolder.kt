package com.dorvevex.smetaonline.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates its layout for the given parent without attaching it; adapters bind items through
 * updateView.
 */
open class BaseViewHolder<T>(@LayoutRes layoutRes: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

    /**
     * Read from itemView each time, which is the parent's context the layout was inflated with.
     */
    val context: Context
        get() = itemView.context

    /**
     * Does nothing by default; subclasses override it to bind an item.
     */
    open fun updateView(item: T) {}
}
