/*
 * Base RecyclerView adapter for swipeable rows that owns a mutable item list and forwards each
 * item to its holder's updateView. Subclasses create holders via newViewHolder; mutators change
 * the list and send the matching change notification, and the optional click listener is attached
 * when a holder is created. bindAutoClose registers a row with the library item manager so opening
 * one row closes the others.
 */
package com.dorvevex.smetaonline.base

import android.view.View
import android.view.ViewGroup

import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter

abstract class BaseSwipeAdapter<T, VH : BaseViewHolder<in T>> : RecyclerSwipeAdapter<VH> {
  fun getItem(position: Int): T? = if (position < 0 || position >= itemCount) null else items?.get(position)
  fun getItems(): List<T>? = items
  private var items: MutableList<T>? = ArrayList()
  internal var onClickListener: Function3<T, Int, View, Unit>? = null

  protected abstract fun newViewHolder(parent: ViewGroup, viewType: Int): VH

  override fun onBindViewHolder(holder: VH, position: Int) {

  }

  /**
   * Binding happens here rather than in the two-argument overload, which is left empty.
   */
  override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
    super.onBindViewHolder(holder, position, payloads)
    items?.get(position)?.let { holder.updateView(it) }
  }

  override fun getItemCount(): Int {
    return items?.size ?: 0
  }

  open fun setItems(items: List<T>) {
    this.items = items.toMutableList()
    notifyDataSetChanged()
  }

  constructor(items: List<T>) : super() {
    this.items = items.toMutableList()
  }

  constructor(): super()

  open fun setItem(position: Int, item: T) {
    if (checkCorrectPosition(position)) {
      items?.set(position, item)
      notifyItemChanged(position)
    }
  }

  fun addItems(items: List<T>) {
    val localItems: MutableList<T>? = this.items
    if (localItems == null) {
      setItems(items)
    } else {
      localItems.addAll(items)
      notifyDataSetChanged()
    }
  }

  fun addItem(item: T) {
    if (items == null) {
      items = ArrayList()
    }
    items?.add(item)
    // The new item is last, so with 3 items before the add the insertion is reported at index 3.
    notifyItemInserted(itemCount - 1)
  }

  fun addItem(position: Int, item: T) {
    if (items == null) {
      items = ArrayList()
    }
    items?.add(position, item)
    notifyItemInserted(position)
  }

  fun clear() {
    items?.let {
      it.clear()
      notifyDataSetChanged()
    }
  }

  fun updateItem(position: Int, newItem: T): Boolean {
    // Unlike setItem, reports out-of-range positions to the caller by returning false instead of
    // doing nothing silently.
    if (position < 0 || position >= itemCount) {
      return false
    }
    items?.set(position, newItem)
    notifyItemChanged(position)
    return true
  }

  fun removeItem(position: Int): Boolean {
    if (position < 0 || position >= itemCount) {
      return false
    }
    items?.removeAt(position)
    notifyItemRemoved(position)
    return true
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    val holder = newViewHolder(parent, viewType)
    // The listener is captured when the holder is created, so holders made before
    // setOnItemClickListener is called get no click handler.
    onClickListener?.let { listener ->
      holder.itemView.setOnClickListener { view ->
        val position = holder.adapterPosition
        if (items != null && checkCorrectPosition(position)) {
          getItem(position)?.let {
            listener(it, position, view)
          }
        }
      }
    }
    return holder
  }

  fun checkCorrectPosition(position: Int) = position >= 0 && position < (items?.size ?: 0)
  fun setOnItemClickListener(listener: Function3<T, Int, View, Unit>) {
    this.onClickListener = listener
  }

  protected fun bindAutoClose(itemView: View, swipeLayout: SwipeLayout, adapterPosition: Int) {
    mItemManger.bindView(itemView, adapterPosition)
    // Only onStartOpen acts: it closes every other open row in the item manager.
    swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
      override fun onStartOpen(layout: SwipeLayout) {
        mItemManger.closeAllExcept(layout)
      }

      override fun onClose(layout: SwipeLayout) {
      }

      override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
      }

      override fun onOpen(layout: SwipeLayout) {
      }

      override fun onStartClose(layout: SwipeLayout) {
      }

      override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
      }

    })
  }
}
