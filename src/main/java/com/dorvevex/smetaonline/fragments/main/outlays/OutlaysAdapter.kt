/*
 * Shows outlays as swipeable list rows and keeps a filtered view over a full copy of them.
 * setItems stores the complete list, and setFilter stores the filter mode and project id; both
 * then run updateByFilter, which hands the base adapter either every outlay or a matching subset
 * and redraws the list, so the latest list and the latest filter are always combined whichever is
 * called first. Each bound row routes taps on its card and on its edit, preview, documents and
 * delete icons to the matching constructor callback.
 */
package com.dorvevex.smetaonline.fragments.main.outlays

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.daimajia.swipe.SwipeLayout
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseSwipeAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayFilterType

class OutlaysAdapter(
    private val onOutlayClick: (Outlay) -> Unit,
    private val onEditClick: (Outlay) -> Unit,
    private val onPreviewClick: (Outlay) -> Unit,
    private val onDocumentClick: (Outlay) -> Unit,
    private val onDeleteClick: (Outlay) -> Unit
) : BaseSwipeAdapter<Outlay, OutlaysAdapter.ViewHolder>() {
    private var outlayFilterType: OutlayFilterType = OutlayFilterType.ALL
    /**
     * -1 marks "no project"; setFilter stores it when given a null id, so filtering by project
     * then matches only outlays whose projectId is -1.
     */
    private var projectId: Int = -1
    /**
     * Unfiltered source list: the base adapter only receives the filtered result, so switching
     * filters never loses items.
     */
    private val allOutlays = mutableListOf<Outlay>()


    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<Outlay>(layoutRes, parent) {
        override fun updateView(item: Outlay) {
            itemView.apply {
                val nameTextView = findViewById<TextView>(R.id.nameTextView)
                nameTextView.text = item.name
                val cardView = findViewById<CardView>(R.id.cardView)
                cardView.setOnClickListener {
                    onOutlayClick.invoke(item)
                }
                val editImageView = findViewById<ImageView>(R.id.editImageView)
                editImageView.setOnClickListener {
                    onEditClick.invoke(item)
                }
                val previewImageView = findViewById<ImageView>(R.id.previewImageView)
                previewImageView.setOnClickListener {
                    onPreviewClick.invoke(item)
                }
                val docImageView = findViewById<ImageView>(R.id.documentsImageView)
                docImageView.setOnClickListener {
                    onDocumentClick.invoke(item)
                }
                // The preview action is offered only when the outlay has a non-empty description.
                previewImageView.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                val deleteImageView = findViewById<ImageView>(R.id.deleteImageView)
                deleteImageView.setOnClickListener {
                    onDeleteClick.invoke(item)
                }

                val swipeLayout = findViewById<SwipeLayout>(R.id.swipeLayout)
                // Registers this row's swipe layout with the base adapter using the row's current
                // position.
                bindAutoClose(itemView, swipeLayout, adapterPosition)
            }
        }
    }

    /**
     * Overrides the base setItems so external callers feed the full list here and the filter is
     * reapplied before anything reaches the base adapter.
     */
    override fun setItems(items: List<Outlay>) {
        allOutlays.clear()
        allOutlays.addAll(items)
        updateByFilter()
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_outlay, parent)
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipeLayout
    }

    fun setFilter(outlayFilterType: OutlayFilterType, projectId: Int?) {
        this.outlayFilterType = outlayFilterType
        this.projectId = projectId ?: -1
        updateByFilter()
    }

    private fun updateByFilter() {
        if (outlayFilterType == OutlayFilterType.ALL) {
            // Uses super explicitly because this class's own setItems would overwrite allOutlays
            // and recurse back into this method.
            super.setItems(allOutlays)
        } else {
            super.setItems(
                allOutlays.filter {
                    // WITHOUT_PROJECT keeps outlays whose projectId is null or 0; any other
                    // non-ALL mode keeps those equal to the stored id, e.g. projectId 5 keeps only
                    // outlays with projectId 5.
                    if (outlayFilterType == OutlayFilterType.WITHOUT_PROJECT) it.projectId == null || it.projectId == 0 else it.projectId == projectId
                }
            )
        }
        // A full refresh is used because the filtered list can differ from the previous one at any
        // position.
        notifyDataSetChanged()
    }

}
