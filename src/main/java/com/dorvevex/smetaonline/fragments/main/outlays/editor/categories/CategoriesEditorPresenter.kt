/*
 * Drives the outlay-category editor screen: it loads the category list, turns row clicks into
 * dialog requests on the view, and runs create, rename, delete or hide requests once the user
 * confirms. Each request goes through one of two use cases with a BaseObservable that holds this
 * presenter and a success callback. The callback then updates the attached view. Every view call
 * is null-safe, so results that arrive after the view detaches are dropped. disposeSubscriptions
 * releases both use cases.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.categories

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class CategoriesEditorPresenter : BasePresenterImpl<CategoriesEditorView>() {
    private val pickItemUseCase = PickItemUseCase()
    private val editorUseCases = EditorUseCases()

    /**
     * Shared success callback for list loading; it hands the full list to the view in one call.
     */
    private val showList: (List<EdittableSimplePickItem>) -> Unit = {
        view?.showItems(it)
    }

    fun getCategoriesList() {
        pickItemUseCase.execute(
            BaseObservable(this, showList),
            pickItemUseCase.getOutlayCategoryList()
        )
    }

    fun onItemClick(simplePickItem: EdittableSimplePickItem) {
    }

    fun onDeleteClick(simplePickItem: EdittableSimplePickItem) {
        // The same dialog serves hide and delete; true marks a full removal.
        view?.showHideOrDeleteDialog(simplePickItem, true)
    }

    fun onHideClick(simplePickItem: EdittableSimplePickItem) {
        view?.showHideOrDeleteDialog(simplePickItem)
    }

    fun onEditClick(simplePickItem: EdittableSimplePickItem) {
        view?.showEditDialog(simplePickItem)
    }

    fun createCategoryClick() {
        view?.showCreateDialog()
    }

    fun onCreateConfirm(name: String) {
        editorUseCases.execute(
            BaseObservable(this, {
                // The created category comes back as it.data and goes through updateListItem,
                // since the view has no separate add method.
                view?.updateListItem(it.data)
            }),
            editorUseCases.createCategory(name)
        )
    }

    fun onEditConfirm(simplePickItem: EdittableSimplePickItem, newName: String) {
        // An item without an id is skipped silently, with no request and no view update.
        simplePickItem.id?.let {
            editorUseCases.execute(
                BaseObservable(this, {
                    view?.updateListItem(it.data)
                }),
                editorUseCases.renameCategory(it, newName)
            )
        }
    }

    fun onConfirmDeleteClick(simplePickItem: EdittableSimplePickItem) {
        simplePickItem.id?.let {
            editorUseCases.execute(
                BaseObservable(this, {
                    view?.removeListItem(simplePickItem)
                }),
                editorUseCases.deleteCategory(it)
            )
        }
    }

    fun onConfirmHideClick(simplePickItem: EdittableSimplePickItem) {
        simplePickItem.id?.let {
            editorUseCases.execute(
                BaseObservable(this, {
                    // The request asked for !isHide, so on success hide is set to that same value.
                    // For example, an item with isHide false sends hideCategory(id, true) and then
                    // gets hide = true before its row refreshes.
                    simplePickItem.hide = !simplePickItem.isHide
                    view?.updateListItem(simplePickItem)
                }),
                editorUseCases.hideCategory(it, !simplePickItem.isHide)
            )
        }
    }

    override fun disposeSubscriptions() {
        // Both use cases are disposed, so pending callbacks for loading and editing stop together.
        editorUseCases.dispose()
        pickItemUseCase.dispose()
    }
}
