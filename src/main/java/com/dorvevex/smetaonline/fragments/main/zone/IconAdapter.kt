/*
 * Lists every ZoneIcon except ADD and GENERAL. The icon equal to selectedZoneIcon is tinted with
 * the accent colour, and all others are tinted white. The adapter never changes the selection
 * itself. Its owner assigns the field and must then redraw.
 */
package com.dorvevex.smetaonline.fragments.main.zone

import android.graphics.PorterDuff
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.util.getResId
import kotlinx.android.synthetic.main.list_item_icon.view.*

class IconAdapter : BaseAdapter<ZoneIcon, IconAdapter.ViewHolder>() {

    var selectedZoneIcon: ZoneIcon = ZoneIcon.HALL

    init {
        // The order follows the enum's declaration order, minus the two removed entries.
        val list: MutableList<ZoneIcon> = mutableListOf<ZoneIcon>().apply { addAll(ZoneIcon.values().toList()) }
        list.remove(ZoneIcon.ADD)
        list.remove(ZoneIcon.GENERAL)
        setItems(list)
        selectedZoneIcon = ZoneIcon.HALL

    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(R.layout.list_item_icon, parent)

    inner class ViewHolder(layoutId: Int, parent: ViewGroup) : BaseViewHolder<ZoneIcon>(layoutId, parent) {
        override fun updateView(item: ZoneIcon) {
            itemView.iconImageView.setImageResource(item.getResId(context))
            // SRC_IN replaces every opaque pixel with the tint and keeps the icon's shape. Enum
            // entries are compared by identity.
            itemView.iconImageView.setColorFilter(ContextCompat.getColor(context, if (selectedZoneIcon == item) R.color.colorAccent else R.color.white), PorterDuff.Mode.SRC_IN)
        }

    }
}
