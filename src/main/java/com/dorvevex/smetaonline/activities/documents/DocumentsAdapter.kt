/*
 * Shows generated documents as swipeable list rows and turns taps on a row's card and its share,
 * send and delete icons into calls to the four callbacks passed in by the owner. Each holder
 * inflates list_item_document, and the base adapter gets the swipe layout's id through
 * getSwipeLayoutResourceId.
 */
package com.dorvevex.smetaonline.activities.documents

import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseSwipeAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult

import kotlinx.android.synthetic.main.list_item_document.view.*

class DocumentsAdapter(
        private val onDocumentsClick : (GenerateDocumentResult) -> Unit,
        private val onSendClick : (GenerateDocumentResult) -> Unit,
        private val onShareClick : (GenerateDocumentResult) -> Unit,
        private val onDeleteClick : (GenerateDocumentResult) -> Unit
) : BaseSwipeAdapter<GenerateDocumentResult, DocumentsAdapter.ViewHolder>() {

    inner class ViewHolder(@LayoutRes
                           layoutRes: Int,
                           parent: ViewGroup
    ) : BaseViewHolder<GenerateDocumentResult>(layoutRes, parent) {
        /**
         * Listeners are set again on every bind, so a recycled row reports the item it now shows
         * rather than the one it held before.
         */
        override fun updateView(item: GenerateDocumentResult) = with(itemView) {
            nameTextView.text = item.nameTypeAndDate

            cardView.setOnClickListener { onDocumentsClick(item) }
            shareImageView.setOnClickListener { onShareClick(item) }
            sendImageView.setOnClickListener { onSendClick(item) }
            deleteImageView.setOnClickListener { onDeleteClick(item) }

            bindAutoClose(this@with, swipeLayout, adapterPosition)
        }
    }

    // Returns the same id for every position because all rows share one layout.
    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.swipeLayout

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(R.layout.list_item_document, parent)
}
