/*
 * Binds outlay materials to list rows in the editor. Each row shows the material name and a "more"
 * icon. The icon opens a popup menu offering change price, delete and edit. The chosen action is
 * forwarded, with that row's material, to one of the three callbacks given to the constructor.
 * Each view holder builds its popup once and rebinds the menu listener on every click, so recycled
 * rows report the material they currently show.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.OutlayMaterial

class MaterialsEditorAdapter(
    private val onEditClick: (OutlayMaterial) -> Unit,
    private val onChangePriceClick: (OutlayMaterial) -> Unit,
    private val onDeleteClick: (OutlayMaterial) -> Unit
) : BaseAdapter<OutlayMaterial, MaterialsEditorAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Reuses the work editor row layout, which must contain nameTextView and moreImageView.
        return ViewHolder(R.layout.list_item_work_editor, parent)
    }

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<OutlayMaterial>(layoutRes, parent) {
        private val popupMenu: PopupMenu

        init {
            // The popup is anchored to the more icon and created once per holder, then reused
            // across bindings.
            popupMenu = PopupMenu(
                context,
                itemView.findViewById<ImageView>(R.id.moreImageView)
            )
            popupMenu.inflate(R.menu.material_editor)
        }

        override fun updateView(item: OutlayMaterial) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.nameValue

            itemView.findViewById<ImageView>(R.id.moreImageView)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The listener is set at click time and captures the item from the latest
                        // updateView call, so a recycled holder does not act on a stale material.
                        popupMenu.setOnMenuItemClickListener { menuItem ->
                            when (menuItem.itemId) {
                                R.id.changePriceMenuItem -> onChangePriceClick.invoke(item)
                                R.id.deleteMenuItem -> onDeleteClick.invoke(item)
                                R.id.editMenuItem -> onEditClick.invoke(item)
                            }
                            // Returning true marks the menu click as handled, even for ids that
                            // match no branch.
                            true
                        }
                        popupMenu.show()
                    }
                })
        }
    }
}
