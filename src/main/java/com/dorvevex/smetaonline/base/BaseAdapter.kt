/*
 * Generic RecyclerView adapter that keeps its rows in a mutable list and reports each edit to
 * RecyclerView with the matching notify call. Subclasses supply holders through newViewHolder, and
 * binding passes the item at a position to the holder's updateView. A click listener, if set, is
 * attached to each holder as it is created and reports the item, its current adapter position and
 * the clicked view.
 */
package com.dorvevex.smetaonline.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, VH : BaseViewHolder<in T>> : RecyclerView.Adapter<VH> {
    /**
     * Changed only through the mutators below, which create the list again if it is null.
     */
    var items: MutableList<T>? = mutableListOf()
        private set
    internal var onClickListener: ((T, Int, View) -> Unit)? = null

    constructor() : super()

    constructor(items: List<T>) {
        this.items = items.toMutableList()
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    fun getItem(position: Int): T? {
        return if (position in 0 until itemCount) items?.get(position) else null
    }

    open fun setItems(items: List<T>) {
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Positions outside the list are ignored without notice, unlike updateItem, which reports the
     * outcome.
     */
    open fun setItem(position: Int, item: T) {
        if (checkCorrectPosition(position)) {
            items?.set(position, item)
            notifyItemChanged(position)
        }
    }

    /**
     * Appends notify the whole data set rather than only the inserted range.
     */
    fun addItems(items: List<T>) {
        if (this.items == null) {
            setItems(items)
        } else {
            this.items?.addAll(items)
            notifyDataSetChanged()
        }
    }

    fun addItem(item: T) {
        if (items == null) {
            items = mutableListOf()
        }
        items?.add(item)
        // Called after the add, so with three items the new one is reported at position 3.
        notifyItemInserted(itemCount - 1)

    }

    fun addItem(position: Int, item: T) {
        if (items == null) {
            items = mutableListOf()
        }
        // Position must be in 0..size, or the list's add throws.
        items?.add(position, item)
        notifyItemInserted(position)
    }

    fun clear() {
        items?.let {
            items?.clear()
            notifyDataSetChanged()
        }

    }

    fun updateItem(position: Int, newItem: T): Boolean {
        return if (position in 0 until itemCount) {
            items?.set(position, newItem)
            notifyItemChanged(position)
            true
        } else false
    }

    fun removeItem(position: Int): Boolean {
        return if (position in 0 until itemCount) {
            items?.removeAt(position)
            notifyItemRemoved(position)
            true
        } else false
    }

    /**
     * Left empty: binding happens in the payload overload, whose super call ends here.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder: VH = newViewHolder(parent, viewType)
        // Only holders created after setOnItemClickListener get a click handler, so the listener
        // must be set before rows are shown.
        onClickListener?.let {
            holder.itemView.setOnClickListener { view ->
                val adapterPosition = holder.adapterPosition
                // Position is read at click time, so moved rows report their current index, while
                // a holder no longer bound gives -1 and is ignored.
                if (items != null && checkCorrectPosition(adapterPosition)) {
                    getItem(adapterPosition)?.let { it1 -> it(it1, adapterPosition, view) }
                }
            }
        }
        return holder
    }

    fun checkCorrectPosition(position: Int) = position >= 0 && position < (items?.size ?: 0)

    protected abstract fun newViewHolder(parent: ViewGroup, viewType: Int): VH

    override fun onBindViewHolder(holder: VH, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Null entries leave the holder unchanged.
        items?.let { it[position]?.let { holder.updateView(it) } }

    }


    override fun getItemCount(): Int {
        items?.let { return it.size }
        return 0
    }

    fun setOnItemClickListener(onClickListener: (T, Int, View) -> Unit) {
        this.onClickListener = onClickListener
    }
}
