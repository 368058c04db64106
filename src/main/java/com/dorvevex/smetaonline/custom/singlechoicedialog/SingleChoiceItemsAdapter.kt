/*
 * Draws each string of the dialog's list as one row inflated from the single-choice item layout.
 * Storing items and handling clicks come from the BaseAdapter superclass; this class only supplies
 * the holder and the way a string fills it.
 */
package com.dorvevex.smetaonline.custom.singlechoicedialog

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder

class SingleChoiceItemsAdapter : BaseAdapter<String, SingleChoiceItemsAdapter.ViewHolder>() {

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_single_choice, parent)
    }

    inner class ViewHolder constructor(
        @LayoutRes layoutRes: Int,
        parent: ViewGroup
    ) : BaseViewHolder<String>(layoutRes, parent) {

        override fun updateView(item: String) {
            itemView.findViewById<TextView>(R.id.itemTextView).run {
                text = item
                // The black color is set again on every bind, so a recycled row always shows the
                // same text color.
                setTextColor(ContextCompat.getColor(this@ViewHolder.context, R.color.black))
            }
        }
    }

}
