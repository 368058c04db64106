/*
 * Base ViewPager adapter that inflates one page per item from the subclass layout and lets
 * initialiseView fill it; setItems replaces the list and refreshes, and setOnClickListener
 * receives a tapped page's item. Each page object is its own view, which isViewFromObject and
 * destroyItem rely on.
 */
package com.dorvevex.smetaonline.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import butterknife.ButterKnife

abstract class BasePagerAdapter<T>(private val layoutInflater: LayoutInflater) : PagerAdapter() {

  private var items: MutableList<T>? = ArrayList()
  private var onClickListener: Function1<T, Unit>? = null

  override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
  fun setItems(items: List<T>) {
    this.items = items.toMutableList()
    notifyDataSetChanged()
  }

  override fun getCount(): Int {
    return items?.size ?: 0
  }

  private fun getItem(position: Int): T? {
    return if ((position >= 0) && (position < count)) items?.get(position) else null
  }

  fun setOnClickListener(onClickListener: Function1<T, Unit>) {
    this.onClickListener = onClickListener
  }

  protected abstract fun getLayout(): Int

  open fun initialiseView(item: T) {

  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val item = getItem(position)
    val view = layoutInflater.inflate(getLayout(), container, false)
    ButterKnife.bind(this, view)
    view.setOnClickListener {
      if (item != null) {
        onClickListener?.invoke(item)
      }
    }
    // Runs after ButterKnife.bind, which binds onto the adapter itself, so bound fields refer to
    // this page while initialiseView fills it; out-of-range positions skip filling.
    getItem(position)?.let { initialiseView(it) }
    container.addView(view)
    return view
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    container.removeView(obj as View)
  }
}
