/*
 * Binds each News entry to a list_item_news row, filling its title, body and displayed time; the
 * list itself comes from the base adapter, which NewsFragment fills.
 */
package com.dorvevex.smetaonline.fragments.menu.news

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.News

class NewsAdapter : BaseAdapter<News, NewsAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(R.layout.list_item_news, parent)

    inner class ViewHolder(
        @LayoutRes layoutRes: Int,
        parent: ViewGroup
    ) :
        BaseViewHolder<News>(layoutRes, parent) {
        override fun updateView(item: News) {
            itemView.findViewById<TextView>(R.id.titleTextView).text = item.title
            itemView.findViewById<TextView>(R.id.bodyTextView).text = item.body
            // The row shows viewTime, while the presenter orders entries by created.
            itemView.findViewById<TextView>(R.id.dateTextView).text = item.viewTime
        }
    }

}
