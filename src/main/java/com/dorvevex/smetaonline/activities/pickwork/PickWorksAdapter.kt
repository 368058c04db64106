/*
 * Single-choice list adapter for work items. It holds the chosen item, draws a check mark on its
 * row, and moves the choice when a row is tapped, redrawing both the old and the new row. Matching
 * is by id, so an item passed in from outside marks a freshly loaded row with the same id.
 */
package com.dorvevex.smetaonline.activities.pickwork

import android.view.ViewGroup
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.OutlayWork
import kotlinx.android.synthetic.main.list_item_picker.view.*

class PickWorksAdapter : BaseAdapter<OutlayWork, PickWorksAdapter.ViewHolder>() {

    private var selectedPickItem: OutlayWork? = null

    fun setSelectedItem(simplePickItem: OutlayWork?) {
        selectedPickItem = simplePickItem
    }

    fun getSelectedItem(): OutlayWork? {
        return selectedPickItem
    }

    private fun isSelectedItem(simplePickItem: OutlayWork): Boolean {
        // Different instances with the same id count as selected.
        return selectedPickItem != null && selectedPickItem!!.id == simplePickItem.id
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(R.layout.list_item_picker, parent)

    // It is an inner class so the click handler can read and replace the adapter's selection.
    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<OutlayWork>(layoutRes, parent) {
        init {
            itemView.itemNameTextView.setOnClickListener {
                var previousItemIndex = -1

                // Find the previously selected row so it can be redrawn
                if (selectedPickItem != null && items != null) {
                    // The index stays -1 when no row has the selected id, for example when the
                    // preset item is not in the loaded list.
                    items!!.indices
                        .filter { selectedPickItem!!.id == items!![it].id }
                        .forEach { previousItemIndex = it }
                }

                // The selection changes before the notify calls, so the rebinds see the new state.
                selectedPickItem = getItem(adapterPosition)
                // With no earlier row, only the tapped row is redrawn.
                if (previousItemIndex != -1) {
                    notifyItemChanged(previousItemIndex)
                }
                notifyItemChanged(adapterPosition)
            }
        }

        override fun updateView(item: OutlayWork) {
            itemView.itemNameTextView.text = item.name

            // Only the end drawable is set. Passing 0 clears it, which recycled views need so they
            // do not keep an old check mark.
            itemView.itemNameTextView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (isSelectedItem(item)) {
                    R.drawable.checkbox_green_up
                } else {
                    0
                },
                0
            )
        }
    }
}
