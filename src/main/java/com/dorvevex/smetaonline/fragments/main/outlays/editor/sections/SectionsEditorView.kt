/*
 * Contract the sections presenter drives: whole-list and single-row updates, plus dialogs whose
 * results come back through the presenter's confirm methods.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.sections

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.WorkSection

interface SectionsEditorView : BaseView {

    fun showItems(list: List<WorkSection>)

    fun addListItem(section: WorkSection)

    fun updateListItem(section: WorkSection)

    fun removeListItem(section: WorkSection)

    /**
     * The default of false gives the hide variant.
     */
    fun showHideOrDeleteDialog(section: WorkSection, fullRemove: Boolean = false)

    fun showEditDialog(section: WorkSection)

    fun showCreateDialog()
}
