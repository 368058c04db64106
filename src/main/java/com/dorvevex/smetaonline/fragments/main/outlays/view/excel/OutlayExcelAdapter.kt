/*
 * Shows an outlay's contents as a spreadsheet-style RecyclerView list, with item storage inherited
 * from BaseAdapter. Binding goes through two matching steps. getItemViewType maps each
 * OutlayAdapterItem subtype to a view-type constant, and newViewHolder maps that constant to a
 * holder class and its layout. Each holder's updateView then checks the item's type again before
 * writing its fields into TextViews. Works and materials share one holder and layout, while
 * section headers, zones, additional percentages and totals each get their own. A new item kind
 * needs a branch in both mapping methods and a holder that recognises it.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view.excel

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.OutlayAdapterItem
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.TotalAdapterType
import com.dorvevex.smetaonline.data.models.TotalAdapterValue
import com.dorvevex.smetaonline.data.models.WorkAdditionalPercent
import com.dorvevex.smetaonline.data.models.WorkSection

class OutlayExcelAdapter : BaseAdapter<OutlayAdapterItem, BaseViewHolder<OutlayAdapterItem>>() {
    companion object {
        /**
         * These values only need to be distinct. getItemViewType returns them and newViewHolder
         * switches on them to pick a layout.
         */
        const val VIEW_TYPE_OUTLAY_WORK_ITEM = 0

        const val VIEW_TYPE_TOTAL = 1

        const val VIEW_TYPE_HEADER = 2

        const val VIEW_TYPE_ADDITIONAL_PERCENT = 3

        const val VIEW_TYPE_SMETA_ZONE = 4

        const val VIEW_TYPE_OUTLAY_MATERIAL_ITEM = 5
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Items of any other type get VIEW_TYPE_TOTAL, so they are bound by
        // TotalsViewHolder and show nothing unless they are TotalAdapterValue.
        return when {
            // The first matching branch wins, so an item that is an instance of more than one
            // listed type gets the earliest view type.
            item is WorkSection -> VIEW_TYPE_HEADER
            item is AddedOutlayWork -> VIEW_TYPE_OUTLAY_WORK_ITEM
            item is AddedOutlayMaterial -> VIEW_TYPE_OUTLAY_MATERIAL_ITEM
            item is TotalAdapterValue -> VIEW_TYPE_TOTAL
            item is WorkAdditionalPercent -> VIEW_TYPE_ADDITIONAL_PERCENT
            item is SmetaZone -> VIEW_TYPE_SMETA_ZONE
            else -> VIEW_TYPE_TOTAL
        }
    }

    inner class TotalsViewHolder(
        @LayoutRes layoutId: Int,
        parent: ViewGroup
    ) : BaseViewHolder<OutlayAdapterItem>(layoutId, parent) {
        override fun updateView(item: OutlayAdapterItem) {
            if (item is TotalAdapterValue) {
                itemView.findViewById<TextView>(R.id.totalTypeTextView).setText(
                    when {
                        // FINISH_OUTLAY_SUM and any type not listed get the same R.string.total
                        // label as SUB_TOTAL.
                        item.totalAdapterType === TotalAdapterType.SUB_TOTAL -> R.string.total

                        item.totalAdapterType === TotalAdapterType.TOTAL_SUM -> R.string.total_sum

                        item.totalAdapterType === TotalAdapterType.TOTAL_SUM_WITH_ADDITIONAL_WORKS -> R.string.total_sum_with_additional_works

                        item.totalAdapterType === TotalAdapterType.VAT -> R.string.vat

                        item.totalAdapterType === TotalAdapterType.FINISH_OUTLAY_SUM -> R.string.total
                        else -> R.string.total
                    }
                )

                // totalRound is shown through plain toString, with no number formatting or
                // currency.
                itemView.findViewById<TextView>(R.id.totalTextView).setText(item.totalRound.toString())
            }
        }
    }

    inner class OutlayItemViewHolder(
        @LayoutRes layoutId: Int,
        parent: ViewGroup
    ) : BaseViewHolder<OutlayAdapterItem>(layoutId, parent) {
        override fun updateView(item: OutlayAdapterItem) {
            if (item is AddedOutlayWork) {
                // The label joins prefix and name with one space, so prefix "1.2" and name
                // "Plaster" show as "1.2 Plaster".
                itemView.findViewById<TextView>(R.id.nameTextView).setText("${item.prefix} ${item.workName}")

                // countValue and roundedTotal are shown here, not any other count or total fields the item
                // may have.
                itemView.findViewById<TextView>(R.id.countTextView).setText(item.countValue.toString())

                itemView.findViewById<TextView>(R.id.costTextView).setText(item.price.toString())

                itemView.findViewById<TextView>(R.id.totalTextView).setText(item.roundedTotal.toString())
            }


            // Materials write to the same view ids as works, because newViewHolder inflates
            // list_item_outlay_view_excel for both view types.
            if (item is AddedOutlayMaterial) {
                itemView.findViewById<TextView>(R.id.nameTextView).setText("${item.prefix} ${item.materialName}")

                itemView.findViewById<TextView>(R.id.countTextView).setText(item.countValue.toString())

                itemView.findViewById<TextView>(R.id.costTextView).setText(item.price.toString())

                itemView.findViewById<TextView>(R.id.totalTextView).setText(item.roundedTotal.toString())
            }
        }
    }

    inner class HeaderViewHolder(
        @LayoutRes layoutId: Int,
        parent: ViewGroup
    ) : BaseViewHolder<OutlayAdapterItem>(layoutId, parent) {
        override fun updateView(item: OutlayAdapterItem) {
            if (item is WorkSection) {
                // Headers show only the section's prefix and name, with no count or sum columns.
                itemView.findViewById<TextView>(R.id.sectionNameTextView).setText("${item.prefix} ${item.name}")
            }
        }
    }

    inner class ZoneViewHolder(
        @LayoutRes layoutId: Int,
        parent: ViewGroup
    ) : BaseViewHolder<OutlayAdapterItem>(layoutId, parent) {
        override fun updateView(item: OutlayAdapterItem) {
            if (item is SmetaZone) {
                itemView.findViewById<TextView>(R.id.zoneNameTextView).setText(item.name)
            }
        }
    }

    inner class AdditionalPercentItemViewHolder(
        @LayoutRes layoutId: Int,
        parent: ViewGroup
    ) : BaseViewHolder<OutlayAdapterItem>(layoutId, parent) {
        override fun updateView(item: OutlayAdapterItem) {
            if (item is WorkAdditionalPercent) {
                itemView.findViewById<TextView>(R.id.percentWorkNameTextView)
                    .setText("${item.prefix} ${item.name}")

                // percent and percentSum are both shown through raw toString, so a percent of 5.0
                // appears as "5.0", not "5%".
                itemView.findViewById<TextView>(R.id.percentTextView).setText(item.percent.toString())

                itemView.findViewById<TextView>(R.id.percentValueTextView).setText(item.percentSum.toString())
            }
        }
    }

    override fun newViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OutlayAdapterItem> {
        // A view type outside the six constants gets a plain BaseViewHolder on the work/material
        // layout.
        return when (viewType) {
            // Material and work items share OutlayItemViewHolder, which tells them apart by type
            // inside updateView.
            VIEW_TYPE_OUTLAY_MATERIAL_ITEM -> {
                OutlayItemViewHolder(R.layout.list_item_outlay_view_excel, parent)
            }

            VIEW_TYPE_HEADER -> {
                HeaderViewHolder(R.layout.list_item_outlay_view_excel_title, parent)
            }

            VIEW_TYPE_OUTLAY_WORK_ITEM -> {
                OutlayItemViewHolder(R.layout.list_item_outlay_view_excel, parent)
            }

            VIEW_TYPE_TOTAL -> {
                TotalsViewHolder(R.layout.list_item_outlay_view_total_excel, parent)
            }

            VIEW_TYPE_ADDITIONAL_PERCENT -> {
                AdditionalPercentItemViewHolder(R.layout.list_item_outlay_percent_work_excel, parent)
            }

            VIEW_TYPE_SMETA_ZONE -> {
                ZoneViewHolder(R.layout.list_item_outlay_view_excel_zone, parent)
            }

            else -> BaseViewHolder(R.layout.list_item_outlay_view_excel, parent)
        }
    }
}
