/*
 * Binds AddedOutlayWork items to rows showing the name, price, count and rounded total, and picks
 * a row marker from the row's place in the list. Each ViewHolder inflates list_item_related_work.
 * updateView writes the texts, then chooses the first, middle or last marker image, using the red
 * variant when the count is above zero.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.AddedOutlayWork

import kotlinx.android.synthetic.main.list_item_related_work.view.*

class RelatedWorksAdapter : BaseAdapter<AddedOutlayWork, RelatedWorksAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(R.layout.list_item_related_work, parent)

    // Inner, so that itemCount inside updateView reads the size of the enclosing adapter.
    inner class ViewHolder(@LayoutRes layoutRes: Int, parent: ViewGroup)
        : BaseViewHolder<AddedOutlayWork>(layoutRes, parent) {
        override fun updateView(item: AddedOutlayWork) {
            itemView.apply {
                nameTextView.text = item.workName
                val price = item.price
                val count = item.countValue
                val total = item.roundedTotal
                val checked = count > 0
                priceTextView.text = price.toString()
                amountTextView.text = count.toString()
                sumTextView.text = total.toString()

                // The position picks the marker. With three items, rows 0, 1 and 2 get the _1, _2
                // and _3 images. A single row matches 0 first, so it gets the first-row image and
                // a visible separator.
                when (adapterPosition) {
                    0 -> {
                        pointImageView.setImageResource(if (checked) R.drawable.checkbox_red_1 else R.drawable.checkbox_1)
                        separatorImageView.visibility = View.VISIBLE
                    }
                    itemCount - 1 -> {
                        pointImageView.setImageResource(if (checked) R.drawable.checkbox_red_3 else R.drawable.checkbox_3)
                        // Only the last row hides its separator.
                        separatorImageView.visibility = View.GONE

                    }
                    else -> {
                        pointImageView.setImageResource(if (checked) R.drawable.checkbox_red_2 else R.drawable.checkbox_2)
                        separatorImageView.visibility = View.VISIBLE

                    }
                }
            }
        }
    }

}
