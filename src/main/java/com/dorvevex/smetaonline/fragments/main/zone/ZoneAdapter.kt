/*
 * Lists zones by name, with each zone's icon drawn to the left of the name and a remove button on
 * every row after the second. A tap on that button calls the BaseAdapter click listener and passes
 * removeImageView as the view. removeZoneItem then drops the zone by id and redraws.
 */
package com.dorvevex.smetaonline.fragments.main.zone

import android.view.View
import android.view.ViewGroup
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.SmetaZone
import kotlinx.android.synthetic.main.list_item_zone.view.*

class ZoneAdapter : BaseAdapter<SmetaZone, ZoneAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(R.layout.list_item_zone, parent)

    fun removeZoneItem(zoneId: Int) {
        // Every zone with that id is removed. An unknown id still rebuilds and redraws the same
        // list, and null items skips everything.
        val newZoneList = items?.filter { it.id != zoneId }?.toMutableList()
        if (newZoneList != null) {
            setItems(newZoneList)
            // This is a full refresh because positions shift and button visibility depends on
            // position. If zone 2 is removed, zone 3 moves into that slot and must be rebound.
            notifyDataSetChanged()
        }
    }


    inner class ViewHolder(layoutId: Int, parent: ViewGroup) : BaseViewHolder<SmetaZone>(layoutId, parent) {

        override fun updateView(item: SmetaZone) {
            itemView.nameTextView.text = item.name
            val resId = item.getIconId(context)
            // A zero passed for the other three sides means no drawable there.
            itemView.nameTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
            // The first two zones cannot be removed
            itemView.removeImageView.visibility = if (adapterPosition > 1) View.VISIBLE else View.GONE
            itemView.removeImageView.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the row's current position
                // rather than its position at binding.
                onClickListener?.invoke(item, adapterPosition, itemView.removeImageView)
            }
        }
    }
}
