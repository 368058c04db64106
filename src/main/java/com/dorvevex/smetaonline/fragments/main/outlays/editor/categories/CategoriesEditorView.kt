/*
 * Contract that the categories editor presenter calls: show the whole list, update or remove
 * single rows, and open the create, rename and hide-or-delete dialogs.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.categories

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem

interface CategoriesEditorView : BaseView {
    fun showItems(list: List<EdittableSimplePickItem>)

    fun removeListItem(simplePickItem: EdittableSimplePickItem)

    fun updateListItem(simplePickItem: EdittableSimplePickItem)

    fun showCreateDialog()

    fun showEditDialog(simplePickItem: EdittableSimplePickItem)

    /**
     * fullRemove defaults to false, which means hide; the presenter passes true for delete.
     */
    fun showHideOrDeleteDialog(simplePickItem: EdittableSimplePickItem, fullRemove: Boolean = false)
}
