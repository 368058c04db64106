/*
 * Drives the region editor screen. It loads the region list through the pick-item use case and
 * turns view clicks into dialogs. Confirmed dialogs become create, rename, delete and hide
 * requests through the editor use case. Each request is wrapped in a BaseObservable tied to this
 * presenter, and its success callback touches the view only while one is attached.
 * disposeSubscriptions releases both use cases when the presenter stops.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.regions

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.base.BaseObjectResponse
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class RegionsEditorPresenter : BasePresenterImpl<RegionsEditorView>() {

    private val pickItemUseCase = PickItemUseCase()
    private val editorUseCases = EditorUseCases()

    fun getRegionsList() {
        pickItemUseCase.execute(BaseObservable(this, showList), pickItemUseCase.getRegionList())
    }

    /**
     * Callback for the loaded list; it is a property, so it is already set when getRegionsList
     * runs after construction.
     */
    private val showList = fun (list: List<EdittableSimplePickItem>) {
        view?.showItems(list)
    }

    fun onEditClick(simplePickItem: EdittableSimplePickItem) {
        view?.showEditDialog(simplePickItem)
    }

    fun onDeleteClick(simplePickItem: EdittableSimplePickItem) {
        // Delete and hide share one dialog: true here asks for full removal, while onHideClick
        // relies on the default false.
        view?.showHideOrDeleteDialog(simplePickItem, true)
    }

    fun onHideClick(simplePickItem: EdittableSimplePickItem) {
        view?.showHideOrDeleteDialog(simplePickItem)
    }

    fun onItemClick(simplePickItem: EdittableSimplePickItem) {

    }

    fun createRegionClick() {
        view?.showCreateDialog()
    }

    fun onCreateConfirm(name: String) {
        editorUseCases.execute(BaseObservable(this, { response: BaseObjectResponse<EdittableSimplePickItem> ->
            view?.updateListItem(response.data)
        }), editorUseCases.createRegion(name))
    }

    fun onEditConfirm(simplePickItem: EdittableSimplePickItem, newName: String) {
        // An item with a null id gets no request and no view update.
        simplePickItem.id?.let {
            editorUseCases.execute(BaseObservable(this, { response: BaseObjectResponse<EdittableSimplePickItem> ->
                view?.updateListItem(response.data)
            }), editorUseCases.renameRegion(it, newName))
        }

    }

    fun onConfirmDeleteClick(simplePickItem: EdittableSimplePickItem) {
        simplePickItem.id?.let {
            editorUseCases.execute(BaseObservable(this, { _: MessageResponse ->
                view?.removeListItem(simplePickItem)
            }), editorUseCases.deleteRegion(it))
        }
    }

    /**
     * The requested state is the inverse of isHide when the request is sent. For example, isHide
     * false sends hideRegion(id, true), and on success the callback sets hide to true and redraws
     * that row.
     */
    fun onConfirmHideClick(simplePickItem: EdittableSimplePickItem) {
        simplePickItem.id?.let {
            // The local hide flag is flipped only after the server confirms the change
            editorUseCases.execute(BaseObservable(this, { _: MessageResponse ->
                simplePickItem.hide = !simplePickItem.isHide
                view?.updateListItem(simplePickItem)
            }), editorUseCases.hideRegion(it, !simplePickItem.isHide))
        }
    }

    /**
     * Disposing both use cases ends pending requests, so their callbacks no longer reach a view
     * that is going away.
     */
    override fun disposeSubscriptions() {

        editorUseCases.dispose()
        pickItemUseCase.dispose()
    }
}
