/*
 * Swipeable list of generated documents, where each row shows a document name. Card taps and the
 * share, send and delete buttons go to the four lambdas given to the constructor. Rows are grouped
 * by outlayId, with a separator after the last document of each group. bindAutoClose receives each
 * row's SwipeLayout and position.
 */
package com.dorvevex.smetaonline.fragments.documents

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import com.daimajia.swipe.SwipeLayout
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseSwipeAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult

class DocumentsAdapter(
    private val onDocumentsClick: (GenerateDocumentResult) -> Unit,
    private val onSendClick: (GenerateDocumentResult) -> Unit,
    private val onShareClick: (GenerateDocumentResult) -> Unit,
    private val onDeleteClick: (GenerateDocumentResult) -> Unit
) : BaseSwipeAdapter<GenerateDocumentResult, DocumentsAdapter.ViewHolder>() {


    override fun newViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(R.layout.list_item_document, parent)

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Every row uses the same swipe layout id, whatever its position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.swipeLayout

    inner class ViewHolder(@LayoutRes layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<GenerateDocumentResult>(layoutRes, parent) {

        override fun updateView(item: GenerateDocumentResult) {

            // Reset first because holders are recycled; otherwise a separator from an earlier
            // binding would stay visible.
            itemView.findViewById<ImageView>(R.id.separatorImageView).visibility = View.GONE

            // Separator is shown only where the next document belongs to another outlay
            val nextDocument = getItem(adapterPosition + 1)
            // Example: outlayIds 1, 1, 2 put a separator under the second row only.
            if (nextDocument != null && nextDocument.outlayId != item.outlayId)
                itemView.findViewById<ImageView>(R.id.separatorImageView).visibility = View.VISIBLE


            itemView.findViewById<TextView>(R.id.nameTextView).text = item.nameTypeAndDate

            // Listeners are reassigned on each bind so they capture the current item rather than
            // one from a previous binding.
            itemView.findViewById<CardView>(R.id.cardView).setOnClickListener { onDocumentsClick.invoke(item) }

            itemView.findViewById<ImageView>(R.id.shareImageView).setOnClickListener { onShareClick.invoke(item) }
            itemView.findViewById<ImageView>(R.id.sendImageView).setOnClickListener { onSendClick.invoke(item) }
            itemView.findViewById<ImageView>(R.id.deleteImageView).setOnClickListener { onDeleteClick.invoke(item) }

            bindAutoClose(itemView, itemView.findViewById<SwipeLayout>(R.id.swipeLayout), adapterPosition)
        }

    }

}
