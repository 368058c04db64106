/*
 * Screen operations the region editor presenter calls to show the list and dialogs, and to replace
 * or remove single rows after the server confirms a change.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.regions

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem

interface RegionsEditorView : BaseView {

    fun showItems(list: List<EdittableSimplePickItem>)

    fun showEditDialog(simplePickItem: EdittableSimplePickItem)

    /**
     * With fullRemove false the dialog offers hiding; true offers deletion.
     */
    fun showHideOrDeleteDialog(simplePickItem: EdittableSimplePickItem, fullRemove: Boolean = false)

    fun showCreateDialog()

    fun updateListItem(simplePickItem: EdittableSimplePickItem)

    fun removeListItem(simplePickItem: EdittableSimplePickItem)
}
