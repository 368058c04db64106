/*
 * Contract the works editor presenter drives: rendering the work list, adding, updating or
 * removing single rows, and showing the delete dialog and edit showcase.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.OutlayWork

interface WorksEditorView : BaseView {

    fun pickSection()

    fun showWorks(works: List<OutlayWork>)

    fun showEditDialog(work: OutlayWork)

    fun showEditShowcase()

    fun addListItem(work: OutlayWork)
    fun updateListItem(work: OutlayWork)
    fun removeListItem(work: OutlayWork)

    fun showCreateView()

    fun showDeleteDialog(work: OutlayWork)


}
