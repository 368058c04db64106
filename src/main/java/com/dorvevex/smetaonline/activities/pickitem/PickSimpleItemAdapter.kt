/*
 * Draws pick rows and puts a check mark on the row whose id matches selectedItem. Tapping a row's
 * name makes that row the selection and redraws both the old row and the new one, so only one mark
 * is ever visible.
 */
package com.dorvevex.smetaonline.activities.pickitem

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.SimplePickItem

class PickSimpleItemAdapter: BaseAdapter<SimplePickItem, PickSimpleItemAdapter.ViewHolder>() {

    /**
     * Shared with the activity, which sets the starting selection and reads it back on apply.
     */
    var selectedItem: SimplePickItem? = null

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_picker, parent)
    }

    private fun isSelectedItem(pickItem: SimplePickItem): Boolean {
        return selectedItem?.id == pickItem.id
    }

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<SimplePickItem>(layoutRes, parent) {

        init {
            itemView.findViewById<TextView>(R.id.itemNameTextView).setOnClickListener {
                // last position holding the previously selected id, or -1
                val oldSelectedItemPosition = selectedItem?.run {
                    var lastIndex = -1
                    items?.forEachIndexed{ index, item ->
                        if(id == item.id) lastIndex = index
                    }
                    lastIndex
                } ?: -1
                selectedItem = getItem(adapterPosition)
                // The position is -1 when there was no selection or when its id is not in the
                // current list. In that case only the tapped row is redrawn.
                if(oldSelectedItemPosition != -1){
                    notifyItemChanged(oldSelectedItemPosition)
                }
                notifyItemChanged(adapterPosition)
            }
        }

        override fun updateView(item: SimplePickItem) {
            itemView.findViewById<TextView>(R.id.itemNameTextView).text = item.nameValue
            // Resource 0 clears the end drawable, so a recycled row loses any stale check mark.
            itemView.findViewById<TextView>(R.id.itemNameTextView).setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                if(isSelectedItem(item)) R.drawable.checkbox_green_up else 0,
                0
            )
        }
    }
}
