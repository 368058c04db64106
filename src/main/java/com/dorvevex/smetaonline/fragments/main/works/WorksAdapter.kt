/*
 * Shows a list of works, each with a checkbox icon that is ticked when the item has a positive
 * count in the selected zone. For WORKS the count comes from added works, and for MATERIALS from
 * added materials. Only the MATERIALS adapter keeps its own copy of the incoming items, so it can
 * narrow them to works already in the estimate. The added lists and the zone are read from the
 * providers once, when the adapter is built. Each row's icon also depends on its position: first,
 * middle or last.
 */
package com.dorvevex.smetaonline.fragments.main.works

import android.view.View
import android.view.ViewGroup

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.provider.outlay.OutlayMaterialsProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider
import kotlinx.android.synthetic.main.list_item_checked_list.view.*

class WorksAdapter(val outlayType: OutlayType) : BaseAdapter<OutlayWork, WorksAdapter.ViewHolder>() {

    // Only ever set for MATERIALS adapters; for WORKS it stays false and has no effect.
    private var isOnlyFromEstimates = false

    // Full, unfiltered item list that the filter is applied to; filled only for MATERIALS.
    private val allWorks = mutableListOf<OutlayWork>()

    private val outlayWorkList: List<AddedOutlayWork> = OutlayWorksProvider.currentOutlayWorks

    private val outlayMaterialList: List<AddedOutlayMaterial> = OutlayMaterialsProvider.currentOutlayMaterials

    // Read once here, so every check in this adapter uses the zone that was selected at
    // construction.
    private val selectedZone: SmetaZone = OutlaySelectedZoneProvider.selectedZone

    override fun newViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(R.layout.list_item_checked_list, parent)

    // Ignored for WORKS; for MATERIALS it re-filters the stored items straight away, with no new
    // setItems call needed.
    fun setOnlyFromEstimates(value: Boolean) {
        if (outlayType == OutlayType.MATERIALS) {
            isOnlyFromEstimates = value
            updateByFilter()
        }
    }

    // WORKS items go straight to the base adapter; MATERIALS items are stored first so the filter
    // can be switched on and off later without reloading.
    override fun setItems(items: List<OutlayWork>) {
        if (outlayType == OutlayType.WORKS) {
            super.setItems(items)
            return
        }
        allWorks.clear()
        allWorks.addAll(items)
        updateByFilter()
    }

    private fun updateByFilter() {
        if (!isOnlyFromEstimates) {
            // Passes the backing list itself, not a filtered copy.
            super.setItems(allWorks)
        } else {
            // Keep only works that were added to the estimate in the selected zone
            val filteredItems = allWorks.filter { currentItem ->
                outlayWorkList.any { it.zoneId == selectedZone.id && it.workId == currentItem.id }
            }
            super.setItems(filteredItems)
        }
        // Runs after either branch, so the whole list is redrawn and every icon is computed again.
        notifyDataSetChanged()
    }

    inner class ViewHolder(layout: Int, parent: ViewGroup) : BaseViewHolder<OutlayWork>(layout, parent) {

        /**
         * A null count counts as 0, so a record with a null count leaves the box unticked, while a
         * count of 2.5 ticks it. For MATERIALS the material record's workId is matched against the
         * item id.
         */
        override fun updateView(item: OutlayWork) {
            itemView.sectionNameTextView.text = item.name
            val isChecked = when (outlayType) {
                OutlayType.WORKS -> {
                    outlayWorkList.any {
                        it.workId == item.id &&
                                it.zoneId == selectedZone.id &&
                                (it.count ?: 0f) > 0f
                    }
                }
                OutlayType.MATERIALS -> {
                    outlayMaterialList.any {
                        it.workId == item.id &&
                                it.zoneId == selectedZone.id &&
                                (it.count ?: 0f) > 0f
                    }
                }
            }
            // Position picks the icon variant: _1 for the first row, _3 for the last and _2
            // otherwise. With a single row, position 0 matches the first branch, so it gets _1 and
            // a visible separator.
            when (adapterPosition) {
                0 -> {
                    itemView.pointImageView.setImageResource(
                        when {
                            isChecked ->
                                when (outlayType) {
                                    OutlayType.WORKS -> R.drawable.checkbox_red_1
                                    OutlayType.MATERIALS -> R.drawable.checkbox_green_1
                                }
                            else -> R.drawable.checkbox_1
                        }
                    )
                    itemView.separatorImageView.visibility = View.VISIBLE
                }
                // itemCount is the enclosing adapter's count; only the last row hides its
                // separator.
                itemCount - 1 -> {
                    itemView.pointImageView.setImageResource(
                        when {
                            isChecked ->
                                when (outlayType) {
                                    OutlayType.WORKS -> R.drawable.checkbox_red_3
                                    OutlayType.MATERIALS -> R.drawable.checkbox_green_3
                                }
                            else -> R.drawable.checkbox_3
                        }
                    )
                    itemView.separatorImageView.visibility = View.GONE
                }
                else -> {
                    itemView.pointImageView.setImageResource(
                        when {
                            isChecked ->
                                when (outlayType) {
                                    OutlayType.WORKS -> R.drawable.checkbox_red_2
                                    OutlayType.MATERIALS -> R.drawable.checkbox_green_2
                                }
                            else -> R.drawable.checkbox_2
                        }
                    )
                    itemView.separatorImageView.visibility = View.VISIBLE
                }
            }
        }
    }
}
