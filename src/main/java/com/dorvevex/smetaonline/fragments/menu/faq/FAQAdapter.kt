/*
 * Shows FAQ entries as an accordion list in which one answer at a time is meant to be open. The
 * adapter keeps the open entry in selectedItem. A click on a row's body changes that entry and
 * asks RecyclerView to rebind the rows involved. updateView then reads it through isItemExpanded
 * to show or hide the answer and separator and to set the highlight.
 */
package com.dorvevex.smetaonline.fragments.menu.faq

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.FAQ

class FAQAdapter : BaseAdapter<FAQ, FAQAdapter.ViewHolder>() {
    /**
     * The open entry, or null when every row is collapsed; only the click handler sets it.
     */
    private var selectedItem: FAQ? = null

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(R.layout.list_item_faq, parent)

    /**
     * Compares list positions found by indexOf rather than the objects themselves, so an entry
     * equal to the selected one by equals also counts as expanded; with no selection the result is
     * false.
     */
    private fun isItemExpanded(item: FAQ): Boolean =
        selectedItem?.run {
            items?.indexOf(item) == items?.indexOf(this)
        } ?: false

    inner class ViewHolder(
        @LayoutRes layoutRes: Int,
        parent: ViewGroup
    ) :
        BaseViewHolder<FAQ>(layoutRes, parent) {
        init {
            itemView.findViewById<LinearLayout>(R.id.faqBody).setOnClickListener {
                getItem(adapterPosition)?.let { item ->
                    val expanded = isItemExpanded(item)
                    // Only needed when opening a new row: the row that was open is marked changed
                    // here and rebound after selectedItem moves, so it redraws collapsed.
                    if (!expanded) {
                        // Collapse the item that is currently expanded, if any
                        for (i in 0 until itemCount) {
                            val currentItem = getItem(i)
                            if (currentItem != null && isItemExpanded(currentItem)) {
                                notifyItemChanged(i)
                                break
                            }
                        }
                    }
                    // Toggles: clicking the open row clears the selection, and clicking a closed
                    // row selects it.
                    selectedItem = item.takeUnless { expanded }
                    notifyItemChanged(adapterPosition)
                }
            }
        }

        override fun updateView(item: FAQ) {
            val expanded = isItemExpanded(item)
            itemView.findViewById<TextView>(R.id.question).text = item.question
            itemView.findViewById<TextView>(R.id.answer).text = item.answer
            // Lets links inside the answer text respond to taps.
            itemView.findViewById<TextView>(R.id.answer).movementMethod =
                LinkMovementMethod.getInstance()
            itemView.findViewById<TextView>(R.id.answer).visibility =
                if (expanded) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            itemView.findViewById<ImageView>(R.id.separator).visibility =
                if (expanded) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            itemView.findViewById<LinearLayout>(R.id.faqBody).setBackgroundColor(
                ContextCompat.getColor(
                    itemView.findViewById<TextView>(R.id.question).context,
                    if (expanded) {
                        R.color.gray
                    } else {
                        R.color.transparent
                    }
                )
            )
        }
    }

}
