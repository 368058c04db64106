/*
 * Shows formulas as a single-choice list and marks the chosen one with a green check at the end of
 * its name. The choice is held as one formula and matched by id, so a formula passed in from
 * outside matches its copy in the loaded list. Tapping a name finds the old choice's index in
 * items, makes the tapped row the choice and redraws both rows, so only one row keeps the check.
 */
package com.dorvevex.smetaonline.activities.pickformula

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.MaterialFormula

class PickFormulaAdapter : BaseAdapter<MaterialFormula, PickFormulaAdapter.ViewHolder>() {

    private var selectedPickItem: MaterialFormula? = null

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_picker, parent)
    }

    fun setSelectedItem(simplePickItem: MaterialFormula?) {
        this.selectedPickItem = simplePickItem
    }

    fun getSelectedItem() = selectedPickItem

    private fun isSelectedItem(simplePickItem: MaterialFormula): Boolean {
        // Compares ids rather than references, because the preselected formula and the listed ones
        // are separate objects.
        return selectedPickItem != null && selectedPickItem!!.id == simplePickItem.id
    }

    inner class ViewHolder(@LayoutRes layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<MaterialFormula>(layoutRes, parent) {

        init {

            itemView.findViewById<TextView>(R.id.itemNameTextView).setOnClickListener {
                // Stays -1 when there was no choice or it is not in the current list, so there is
                // no old row to redraw.
                var uncheckItemPosition = -1

                selectedPickItem?.apply {
                    // If several items share the id, the last index wins; with ids [3, 7, 3] and
                    // choice 3, index 2 is redrawn.
                    items?.forEachIndexed { index, simplePickItem ->
                        if (id == simplePickItem.id) {
                            uncheckItemPosition = index
                        }
                    }
                }

                // Tapping the row that is already chosen keeps it chosen, and both notify calls
                // then redraw the same row.
                selectedPickItem = getItem(adapterPosition)

                if (uncheckItemPosition != -1) {
                    notifyItemChanged(uncheckItemPosition)
                }

                notifyItemChanged(adapterPosition)
            }
        }

        override fun updateView(item: MaterialFormula) {
            itemView.findViewById<TextView>(R.id.itemNameTextView).text = item.name

            // A 0 resource clears that side's drawable, so a recycled row does not keep a stale
            // check.
            itemView.findViewById<TextView>(R.id.itemNameTextView).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (isSelectedItem(item)) R.drawable.checkbox_green_up else 0, 0)
        }
    }
}
