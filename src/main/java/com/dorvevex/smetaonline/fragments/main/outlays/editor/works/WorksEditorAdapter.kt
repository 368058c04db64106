/*
 * Binds OutlayWork items into rows that show the item name and an overflow icon. Each row's popup
 * menu sends its choice to one of four callbacks supplied by the caller. The adapter itself holds
 * no item state.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.OutlayWork

class WorksEditorAdapter (
    private val onEditClick: (OutlayWork) -> Unit,
    private val onRelatedWorksClick: (OutlayWork) -> Unit,
    private val onChangePriceClick: (OutlayWork) -> Unit,
    private val onDeleteClick: (OutlayWork) -> Unit
) : BaseAdapter<OutlayWork, WorksEditorAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_work_editor, parent)
    }

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup):
        BaseViewHolder<OutlayWork>(layoutRes, parent) {

        /**
         * Built once per holder and anchored to the more icon, then reused across every bind and
         * recycle of that holder.
         */
        private var popupMenu: PopupMenu = PopupMenu(
            context,
            itemView.findViewById(R.id.moreImageView)
        ).apply {
            inflate(R.menu.work_editor)
        }

        override fun updateView(item: OutlayWork) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.nameValue
            itemView.findViewById<ImageView>(R.id.moreImageView)
                .setOnClickListener {
                    // The listener is replaced on each icon tap, so it always captures the item
                    // from the latest updateView. A recycled holder therefore never reports a
                    // stale item.
                    popupMenu.setOnMenuItemClickListener {
                        when(it.itemId) {
                            R.id.changePriceMenuItem -> {
                                onChangePriceClick.invoke(item)
                            }
                            R.id.deleteMenuItem -> {
                                onDeleteClick.invoke(item)
                            }
                            R.id.editMenuItem -> {
                                onEditClick.invoke(item)
                            }
                            R.id.relatedWorksMenuItem -> {
                                onRelatedWorksClick.invoke(item)
                            }
                        }
                        // Returns true for every menu id, matched or not, so the click is always
                        // treated as handled.
                        true
                    }

                    popupMenu.show()
                }
        }
    }
}
