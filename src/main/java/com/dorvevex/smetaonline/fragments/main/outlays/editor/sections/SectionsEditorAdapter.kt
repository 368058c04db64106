/*
 * Binds WorkSection items to editor rows. Taps on the card and on the edit, hide and delete icons
 * are routed to the four callbacks passed in at construction. The delete icon is shown only for
 * items marked isMyItem. The hide icon's picture reflects the item's current isHide state.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.sections

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.WorkSection

class SectionsEditorAdapter(private val onItemClick: (WorkSection) -> Unit, private val onEditClick: (WorkSection) -> Unit, private val onHideClick: (WorkSection) -> Unit, private val onDeleteClick: (WorkSection) -> Unit) : BaseAdapter<WorkSection, SectionsEditorAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int): SectionsEditorAdapter.ViewHolder {
        return ViewHolder(R.layout.list_item_category_editor, parent)
    }

    /**
     * Inner so that updateView can reach the adapter's callbacks. Listeners are set again on every
     * bind because holders are reused, so each tap reports the item currently bound rather than an
     * earlier one.
     */
    inner class ViewHolder(layoutRes: Int, parent: ViewGroup): BaseViewHolder<WorkSection>(layoutRes, parent) {
        override fun updateView(item: WorkSection) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.nameValue
            itemView.findViewById<CardView>(R.id.cardView).setOnClickListener {
                onItemClick(item)
            }
            itemView.findViewById<ImageView>(R.id.editImageView).setOnClickListener {
                onEditClick(item)
            }

            itemView.findViewById<ImageView>(R.id.hideImageView).setOnClickListener {
                onHideClick(item)
            }

            // GONE rather than INVISIBLE, so the row takes no space for the delete icon when the
            // item is not the user's own.
            itemView.findViewById<ImageView>(R.id.deleteImageView).run {
                visibility = if (item.isMyItem) View.VISIBLE else View.GONE
            }
            // The icon is set on every bind, so a row that was reused or redrawn after a hide
            // change shows the matching icon.
            itemView.findViewById<ImageView>(R.id.hideImageView).run {
                setImageResource(if (item.isHide) R.drawable.ic_visibility_off_white_24dp else R.drawable.ic_visibility_white_24dp)
            }

            itemView.findViewById<ImageView>(R.id.deleteImageView).setOnClickListener {
                onDeleteClick(item)
            }
        }

    }
}
