/*
 * Shows editable pick items as list rows, each with a name, a card, and edit, hide and delete
 * icons, using the list_item_category_editor layout. Taps on each part go to one of the four
 * callbacks passed to the constructor, together with the item bound to that row. Hidden items get
 * a different icon, and the delete icon appears only for items marked as the user's own.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.regions

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem

class RegionsEditorAdapter(
    private val onItemClick: (item: EdittableSimplePickItem) -> Unit,
    private val onEditClick: (item: EdittableSimplePickItem) -> Unit,
    private val onHideClick: (item: EdittableSimplePickItem) -> Unit,
    private val onDeleteClick: (item: EdittableSimplePickItem) -> Unit
) :
    BaseAdapter<EdittableSimplePickItem, RegionsEditorAdapter.ViewHolder>() {

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<EdittableSimplePickItem>(layoutRes, parent) {

        /**
         * Listeners are replaced on every bind, so a recycled row always reports the item it
         * currently shows.
         */
        override fun updateView(item: EdittableSimplePickItem) {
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
            // Both branches set an icon so a recycled row never keeps the previous item's hidden
            // state.
            itemView.findViewById<ImageView>(R.id.hideImageView)
                .setImageResource(
                    if (item.isHide) {
                        R.drawable.ic_visibility_off_white_24dp
                    } else {
                        R.drawable.ic_visibility_white_24dp
                    }
                )
            // GONE collapses the icon's space instead of leaving a gap.
            itemView.findViewById<ImageView>(R.id.deleteImageView).visibility =
                if (item.isMyItem) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(R.id.deleteImageView).setOnClickListener {
                onDeleteClick(item)
            }
        }

    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_category_editor, parent)
    }

}
