/*
 * Binds work sections to checklist rows and marks each section that has a positive count in the
 * selected zone of the current outlay. The outlay type fixed at construction decides whether the
 * works or the materials list is searched, and whether marked rows use red or green images. Each
 * row's image and separator also depend on its position, so the first, middle and last rows get
 * different drawables.
 */
package com.dorvevex.smetaonline.fragments.main.worksections

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.provider.outlay.OutlayMaterialsProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider

class WorkSectionsAdapter (val outlayType: OutlayType): BaseAdapter<WorkSection, WorkSectionsAdapter.ViewHolder>() {

    /**
     * Both lists are read from the providers once, when the adapter is built; a different list
     * assigned to a provider afterwards is not seen here.
     */
    private val outlayWorkList = OutlayWorksProvider.currentOutlayWorks
    private val outlayMaterialList = OutlayMaterialsProvider.currentOutlayMaterials
    /**
     * Public and mutable so the zone can be switched; rows show the new zone only once they are
     * bound again.
     */
    var selectedZone = OutlaySelectedZoneProvider.selectedZone

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_checked_list, parent)
    }

    /**
     * Inner so that binding can read the adapter's outlay type, lists, selected zone and item
     * count.
     */
    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<WorkSection>(layoutRes,parent) {
        override fun updateView(item: WorkSection) {
            itemView.findViewById<TextView>(R.id.sectionNameTextView).text = item.name

            // A section is marked when it has a positive amount in the selected zone
            val isSelected: Boolean = when (outlayType) {
                // A null count counts as zero, so it never marks the section: a count of 0.5 in
                // the selected zone marks it, a count of 0 does not.
                OutlayType.WORKS -> outlayWorkList.any { it.sectionId == item.id && it.zoneId == selectedZone.id && (it.count ?: 0f) > 0 }
                OutlayType.MATERIALS -> outlayMaterialList.any { it.sectionId == item.id && it.zoneId == selectedZone.id && (it.count ?: 0f) > 0 }
            }

            // First, last and middle rows use different checkbox images
            if (adapterPosition == 0) {
                itemView.findViewById<ImageView>(R.id.pointImageView).setImageResource(
                        if (isSelected)
                            when (outlayType) {
                                OutlayType.WORKS -> R.drawable.checkbox_red_1
                                OutlayType.MATERIALS -> R.drawable.checkbox_green_1
                            }
                        else R.drawable.checkbox_1
                )
                itemView.findViewById<ImageView>(R.id.separatorImageView).visibility =
                        View.VISIBLE
            } else if (adapterPosition == itemCount - 1) {
                itemView.findViewById<ImageView>(R.id.pointImageView).setImageResource(
                        if (isSelected)
                            when (outlayType) {
                                OutlayType.WORKS -> R.drawable.checkbox_red_3
                                OutlayType.MATERIALS -> R.drawable.checkbox_green_3
                            }
                        else R.drawable.checkbox_3
                )
                itemView.findViewById<ImageView>(R.id.separatorImageView).visibility =
                        View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.pointImageView).setImageResource(
                        if (isSelected)
                            when (outlayType) {
                                OutlayType.WORKS -> R.drawable.checkbox_red_2
                                OutlayType.MATERIALS -> R.drawable.checkbox_green_2
                            }
                        else R.drawable.checkbox_2
                )
                itemView.findViewById<ImageView>(R.id.separatorImageView).visibility =
                        View.VISIBLE
            }
        }
    }
}
