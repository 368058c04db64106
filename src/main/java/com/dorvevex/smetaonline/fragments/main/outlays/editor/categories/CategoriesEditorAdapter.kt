/*
 * Shows editable categories as list rows, each with a name, a card tap, edit, hide and delete
 * buttons. Every row is built from one layout, and the holder routes each button press to one of
 * the four callbacks given to the adapter.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.categories

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem

/**
 * Each callback receives the item of the row whose control was pressed.
 */
class CategoriesEditorAdapter(
    val onItemClick: (item: EdittableSimplePickItem) -> Unit,
    val onEditClick: (item: EdittableSimplePickItem) -> Unit,
    val onHideClick: (item: EdittableSimplePickItem) -> Unit,
    val onDeleteClick: (item: EdittableSimplePickItem) -> Unit
) : BaseAdapter<EdittableSimplePickItem, CategoriesEditorAdapter.ViewHolder>() {

    /**
     * viewType is ignored, so every row inflates the same category-editor layout.
     */
    override fun newViewHolder(parent: ViewGroup, viewType: Int): CategoriesEditorAdapter.ViewHolder {
        return ViewHolder(R.layout.list_item_category_editor, parent)
    }

    /**
     * Declared inner so its click listeners can reach the adapter's callback properties.
     */
    inner class ViewHolder(@LayoutRes layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<EdittableSimplePickItem>(layoutRes, parent) {

        /**
         * Listeners are set on each call, replacing earlier ones on a reused view. The hide icon
         * shows visibility-off when isHide is true, and delete is gone unless isMyItem.
         */
        override fun updateView(item: EdittableSimplePickItem) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.nameValue
            itemView.findViewById<CardView>(R.id.cardView).setOnClickListener { onItemClick(item) }
            itemView.findViewById<ImageView>(R.id.editImageView).setOnClickListener { onEditClick(item) }
            itemView.findViewById<ImageView>(R.id.hideImageView).setOnClickListener { onHideClick(item) }
            itemView.findViewById<ImageView>(R.id.hideImageView).setImageResource(if (item.isHide) R.drawable.ic_visibility_off_white_24dp else R.drawable.ic_visibility_white_24dp)
            itemView.findViewById<ImageView>(R.id.deleteImageView).visibility = if (item.isMyItem) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(R.id.deleteImageView).setOnClickListener { onDeleteClick(item) }
        }

    }
}
