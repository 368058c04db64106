/*
 * Binds each OutlayMaterial to a checklist row that shows the material's name and a checkbox
 * image. The row's state comes from two shared providers: the current outlay works list and the
 * selected zone. A row counts as added when some work entry has the material's id as its workId
 * and belongs to the selected zone. That state picks a green or a plain image. The row's position
 * then picks a top, middle or bottom variant of that image and decides whether its separator
 * shows.
 */
package com.dorvevex.smetaonline.fragments.main.materials

import android.view.View
import android.view.ViewGroup

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider

import kotlinx.android.synthetic.main.list_item_checked_list.view.*

class MaterialsAdapter : BaseAdapter<OutlayMaterial, MaterialsAdapter.ViewHolder>() {

    private val outlayWorkList = OutlayWorksProvider.currentOutlayWorks
    private val selectedZone = OutlaySelectedZoneProvider.selectedZone

    override fun newViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(R.layout.list_item_checked_list, parent)

    inner class ViewHolder(itemViewResId: Int, parent: ViewGroup) :
        BaseViewHolder<OutlayMaterial>(itemViewResId, parent) {

        override fun updateView(item: OutlayMaterial) {
            with(itemView) {
                sectionNameTextView.text = item.nameValue
                // Marked when the work is already added in the currently selected zone
                var isAddedMaterial = false
                // Linear scan that skips entries for other works; an entry with a null zoneId
                // never matches. Example: entries (workId 5, zone null) and (workId 5, zone 2),
                // item id 5, selected zone 2: the first entry is passed over, the second sets the
                // flag and the loop stops.
                for (i in 0 until outlayWorkList.size) {
                    if (outlayWorkList[i].workId != item.id)
                        continue
                    val zoneId = outlayWorkList[i].zoneId
                    if (zoneId != null && zoneId == selectedZone.id) {
                        isAddedMaterial = true
                        break
                    }
                }
                // Position 0 is tested first, so a list with a single row draws it with the top
                // image and a visible separator rather than as the last row.
                when (adapterPosition) {
                    0 -> {
                        pointImageView.setImageResource(
                            if (isAddedMaterial) R.drawable.checkbox_green_1
                            else R.drawable.checkbox_1
                        )
                        separatorImageView.visibility = View.VISIBLE
                    }
                    itemCount - 1 -> {
                        pointImageView.setImageResource(
                            if (isAddedMaterial) R.drawable.checkbox_green_3
                            else R.drawable.checkbox_3
                        )
                        // Only the final row hides its separator, so no line is drawn below the
                        // end of the list.
                        separatorImageView.visibility = View.GONE
                    }
                    else -> {
                        pointImageView.setImageResource(
                            if (isAddedMaterial) R.drawable.checkbox_green_2
                            else R.drawable.checkbox_2
                        )
                        separatorImageView.visibility = View.VISIBLE
                    }
                }
            }

        }
    }
}
