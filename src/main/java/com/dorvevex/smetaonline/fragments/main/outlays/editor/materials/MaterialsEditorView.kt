/*
 * Lists what the materials editor screen offers its presenter: pickers, showing the whole list,
 * updating single rows, and dialogs.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.OutlayMaterial

interface MaterialsEditorView : BaseView {
    fun pickSection()
    fun pickWork()
    fun pickFormula()
    fun showMaterials(list: List<OutlayMaterial>)
    fun addListItem(material: OutlayMaterial)
    fun updateListItem(material: OutlayMaterial)
    fun removeListItem(material: OutlayMaterial)
    fun showCreateView()
    fun showEditDialog(outlayMaterial: OutlayMaterial)
    /**
     * Only asks the user to confirm. The deletion itself starts in the presenter's
     * onConfirmDeleteClick.
     */
    fun showDeleteDialog(outlayMaterial: OutlayMaterial)
    fun showEditShowcase()
}
