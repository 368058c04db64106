/*
 * Binds SmetaUser items to single-choice rows: each row shows the user's full name, with a check
 * icon when it is the selected item. Tapping a row replaces the single selection and redraws both
 * the old and the new row. The selection is compared by id, so it can be set before the list is
 * loaded.
 */
package com.dorvevex.smetaonline.activities.pickcontact

import android.view.ViewGroup
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.SmetaUser
import kotlinx.android.synthetic.main.list_item_picker.view.*

class PickContactsAdapter : BaseAdapter<SmetaUser, PickContactsAdapter.ViewHolder>() {

    // Holds at most one selected user, and it may hold a user that is not in the current list.
    private var selectedPickItem: SmetaUser? = null

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_picker, parent)
    }

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<SmetaUser>(layoutRes, parent) {

        override fun updateView(item: SmetaUser) {
            itemView.itemNameTextView.text = item.fullName
            itemView.itemNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                if (isSelectedItem(item)) R.drawable.checkbox_green_up else 0, 0)
        }

        init {
            itemView.itemNameTextView.setOnClickListener {
                // The old row's index is found before the selection changes. It is -1 when nothing
                // was selected or the old id is absent, and in that case only the tapped row is
                // redrawn.
                val selectedPosition = selectedPickItem?.let { selectedItem ->
                    items?.indexOfLast { currentItem -> selectedItem.id == currentItem.id }
                        ?: -1
                } ?: -1
                selectedPickItem = getItem(adapterPosition)
                if (selectedPosition != -1) {
                    notifyItemChanged(selectedPosition)
                }
                notifyItemChanged(adapterPosition)
            }
        }
    }

    fun getSelectedItem(): SmetaUser? {
        return selectedPickItem
    }

    fun setSelectedItem(simplePickItem: SmetaUser?) {
        selectedPickItem = simplePickItem
    }

    private fun isSelectedItem(simplePickItem: SmetaUser): Boolean {
        val selectedItem = selectedPickItem
        // Matching by id means equal users from different instances, such as one read from intent
        // extras, still count as selected.
        return selectedItem != null && selectedItem.id == simplePickItem.id
    }


}
