/*
 * Binds materials to picker rows and keeps one selected material, matched by id rather than by
 * instance. A check mark is drawn on whichever bound row has that id. The selection is seeded
 * through setSelectedItem, changes when a row's name is tapped, and is read back with
 * getSelectedItem. A tap redraws only the previously checked row and the tapped row.
 */
package com.dorvevex.smetaonline.activities.pickmaterial

import android.view.ViewGroup
import android.widget.TextView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.OutlayMaterial

class PickMaterialAdapter : BaseAdapter<OutlayMaterial, PickMaterialAdapter.ViewHolder>() {


    /**
     * Null means nothing is selected. It may hold an object that is not one of the list's
     * instances but shares an id with one of them.
     */
    private var selectedPickItem: OutlayMaterial? = null

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_picker, parent)
    }

    fun setSelectedItem(simplePickItem: OutlayMaterial?) {
        selectedPickItem = simplePickItem
    }

    fun getSelectedItem(): OutlayMaterial? {
        return selectedPickItem
    }

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<OutlayMaterial>(layoutRes, parent) {

        init {
            // Moves the check mark to the clicked row and redraws the previously selected one
            itemView.findViewById<TextView>(R.id.itemNameTextView).setOnClickListener {

                // The old row is found by id because the stored item can be a different instance
                // from those in items. With duplicate ids, the last match wins.
                var oldSelectedPosition = -1
                val selectedItem = selectedPickItem
                val items = items

                if (selectedItem != null && items != null) {
                    for ((index, value) in items.withIndex()) {
                        if (selectedItem.id == value.id) {

                            oldSelectedPosition = index
                        }
                    }
                }
                selectedPickItem = getItem(adapterPosition)

                if (oldSelectedPosition != -1) {
                    notifyItemChanged(oldSelectedPosition)
                }

                // For example, if row 2 was checked and row 5 is tapped, rows 2 and 5 are redrawn
                // and only row 5 shows the mark. If no old match is found, only the tapped row is
                // redrawn.
                notifyItemChanged(adapterPosition)

            }
        }

        override fun updateView(item: OutlayMaterial) {
            itemView.findViewById<TextView>(R.id.itemNameTextView).text = item.nameValue
            // The check drawable goes in the end slot; passing 0 clears it on recycled rows that
            // were checked before.
            itemView.findViewById<TextView>(R.id.itemNameTextView).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    if (isSelectedItem(item)) R.drawable.checkbox_green_up else 0, 0)
        }

    }

    private fun isSelectedItem(simplePickItem: OutlayMaterial): Boolean {
        val selectedItem = selectedPickItem
        return selectedItem != null && selectedItem.id == simplePickItem.id
    }
}
