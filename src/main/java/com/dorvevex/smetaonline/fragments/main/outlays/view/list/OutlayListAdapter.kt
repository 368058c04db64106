/*
 * Renders an outlay's detail list in a RecyclerView where each row is one of several item kinds
 * sharing the OutlayAdapterItem type: section headers, zone names, work and material lines,
 * additional percent lines and totals. getItemViewType maps each item's runtime class to a view
 * type constant, newViewHolder turns that constant into a holder with its layout, and each
 * holder's updateView checks the item's class and fills its TextViews. The outlayType given at
 * construction is read only when choosing the header layout. Item binding is the same for works
 * and materials.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view.list

import android.view.ViewGroup
import android.widget.TextView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.OutlayAdapterItem
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.TotalAdapterType
import com.dorvevex.smetaonline.data.models.TotalAdapterValue
import com.dorvevex.smetaonline.data.models.WorkAdditionalPercent
import com.dorvevex.smetaonline.data.models.WorkSection

class OutlayListAdapter(
    val outlayType:OutlayType
):
    BaseAdapter<OutlayAdapterItem, BaseViewHolder<OutlayAdapterItem>>() {

    /**
     * View type constants. Adding a new item kind needs a constant here, a class check in
     * getItemViewType and a holder branch in newViewHolder.
     */
    companion object {
        const val VIEW_TYPE_OUTLAY_WORK_ITEM = 0
        const val VIEW_TYPE_TOTAL = 1
        const val VIEW_TYPE_HEADER = 2
        const val VIEW_TYPE_ADDITIONAL_PERCENT = 3
        const val VIEW_TYPE_SMETA_ZONE = 4
        const val VIEW_TYPE_OUTLAY_MATERIAL_ITEM = 5
    }

    /**
     * Checks the item's class in order and returns the first match. An item of none of the listed
     * classes falls back to VIEW_TYPE_TOTAL, so it gets a totals row whose updateView sets nothing
     * for it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        return if (item is WorkSection)
            VIEW_TYPE_HEADER
        else if (item is AddedOutlayWork)
            VIEW_TYPE_OUTLAY_WORK_ITEM
        else if (item is AddedOutlayMaterial)
            VIEW_TYPE_OUTLAY_MATERIAL_ITEM
        else if (item is TotalAdapterValue)
            VIEW_TYPE_TOTAL
        else if (item is WorkAdditionalPercent)
            VIEW_TYPE_ADDITIONAL_PERCENT
        else if (item is SmetaZone)
            VIEW_TYPE_SMETA_ZONE
        else
            VIEW_TYPE_TOTAL
    }

    override fun newViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OutlayAdapterItem> {
        // Maps each view type to one holder class and layout resource.
        return when(viewType) {
            VIEW_TYPE_HEADER -> {
                // A WORKS list gets the work title layout, and any other outlay type gets the
                // material title layout. Both layouts must contain sectionNameTextView, because
                // HeaderViewHolder looks it up.
                HeaderViewHolder(if (outlayType == OutlayType.WORKS) R.layout.list_item_outlay_view_title else R.layout.list_item_outlay_material_view_title, parent)
            }
            VIEW_TYPE_OUTLAY_WORK_ITEM -> {
                OutlayItemViewHolder(R.layout.list_item_outlay_view, parent)
            }
            // Material rows reuse the work row layout and holder, and OutlayItemViewHolder tells
            // the two apart in updateView.
            VIEW_TYPE_OUTLAY_MATERIAL_ITEM -> {
                OutlayItemViewHolder(R.layout.list_item_outlay_view, parent)
            }
            VIEW_TYPE_TOTAL -> {
                TotalsViewHolder(R.layout.list_item_outlay_view_total, parent)
            }
            VIEW_TYPE_ADDITIONAL_PERCENT -> {
                AdditionalPercentItemViewHolder(R.layout.list_item_outlay_percent_work, parent)
            }
            VIEW_TYPE_SMETA_ZONE -> {
                ZoneViewHolder(R.layout.list_item_outlay_view_excel_zone, parent)
            }
            else -> {
                BaseViewHolder(R.layout.list_item_outlay_view, parent)
            }
        }
    }

    inner class HeaderViewHolder(
        layoutRes: Int,
        parent: ViewGroup
    ): BaseViewHolder<OutlayAdapterItem>(layoutRes, parent) {

        /**
         * Joins prefix and name with a space, so prefix "2" and name "Walls" show as "2 Walls".
         * Items of other classes leave the row untouched.
         */
        override fun updateView(item: OutlayAdapterItem) {
            if (item is WorkSection) {
                itemView.findViewById<TextView>(R.id.sectionNameTextView).text = "${item.prefix} ${item.name}"
            }
        }

    }

    inner class ZoneViewHolder(
        layoutRes: Int,
        parent: ViewGroup
    ): BaseViewHolder<OutlayAdapterItem>(layoutRes, parent) {
        override fun updateView(item: OutlayAdapterItem) {
            if (item is SmetaZone) {
                itemView.findViewById<TextView>(R.id.zoneNameTextView).text = item.name
            }
        }

    }

    inner class TotalsViewHolder(
        layoutRes: Int,
        parent: ViewGroup
    ): BaseViewHolder<OutlayAdapterItem>(layoutRes, parent) {

        override fun updateView(item: OutlayAdapterItem) {
            if (item is TotalAdapterValue) {
                // SUB_TOTAL, FINISH_OUTLAY_SUM and any unlisted kind all share the plain total
                // label. TOTAL_SUM, the sum with additional works and VAT each get their own
                // string.
                itemView.findViewById<TextView>(R.id.totalTypeTextView).setText(
                    when {
                        item.totalAdapterType == TotalAdapterType.SUB_TOTAL -> R.string.total
                        item.totalAdapterType == TotalAdapterType.TOTAL_SUM -> R.string.total_sum
                        item.totalAdapterType == TotalAdapterType.TOTAL_SUM_WITH_ADDITIONAL_WORKS -> R.string.total_sum_with_additional_works
                        item.totalAdapterType == TotalAdapterType.VAT -> R.string.vat
                        item.totalAdapterType == TotalAdapterType.FINISH_OUTLAY_SUM -> R.string.total
                        else -> R.string.total
                    }
                )
                // Shows totalRound through toString, so no locale or currency formatting is
                // applied here.
                itemView.findViewById<TextView>(R.id.totalTextView).text = item.totalRound.toString()
            }
        }

    }

    inner class AdditionalPercentItemViewHolder(
        layoutRes: Int,
        parent: ViewGroup
    ): BaseViewHolder<OutlayAdapterItem>(layoutRes, parent) {

        override fun updateView(item: OutlayAdapterItem) {
            // Shows the prefixed name, the percent and its resulting sum, each number through
            // toString.
            if (item is WorkAdditionalPercent) {
                itemView.findViewById<TextView>(R.id.percentWorkNameTextView).text = "${item.prefix} ${item.name}"
                itemView.findViewById<TextView>(R.id.percentTextView).text = item.percent.toString()
                itemView.findViewById<TextView>(R.id.percentValueTextView).text = item.percentSum.toString()
            }
        }

    }

    inner class OutlayItemViewHolder(
        layoutRes: Int,
        parent: ViewGroup
    ): BaseViewHolder<OutlayAdapterItem>(layoutRes, parent) {

        override fun updateView(item: OutlayAdapterItem) {
            // Work and material rows fill the same four TextViews and differ only in taking the
            // name from workName or materialName. Count, price and roundedTotal are shown through
            // toString.
            if (item is AddedOutlayWork) {
                itemView.findViewById<TextView>(R.id.nameTextView).text = "${item.prefix} ${item.workName}"
                itemView.findViewById<TextView>(R.id.countTextView).text = item.countValue.toString()
                itemView.findViewById<TextView>(R.id.costTextView).text = item.price.toString()
                itemView.findViewById<TextView>(R.id.totalTextView).text = item.roundedTotal.toString()
            }
            if (item is AddedOutlayMaterial) {
                itemView.findViewById<TextView>(R.id.nameTextView).text = "${item.prefix} ${item.materialName}"
                itemView.findViewById<TextView>(R.id.countTextView).text = item.countValue.toString()
                itemView.findViewById<TextView>(R.id.costTextView).text = item.price.toString()
                itemView.findViewById<TextView>(R.id.totalTextView).text = item.roundedTotal.toString()
            }
        }
    }
}
