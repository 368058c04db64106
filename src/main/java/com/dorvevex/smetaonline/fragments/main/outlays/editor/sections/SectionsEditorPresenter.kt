/*
 * Drives a screen that lists, creates, renames, deletes and hides the work sections of one
 * category. Most click handlers only ask the view to open a dialog. The matching confirm method
 * then sends a request through EditorUseCases and, on success, updates one list row with the
 * result. The initial load goes through OutlaysUseCases into showList. disposeSubscriptions
 * disposes all three use-case holders when the presenter is torn down.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.sections

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.base.BaseObjectResponse
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class SectionsEditorPresenter : BasePresenterImpl<SectionsEditorView>() {

    private val useCases = OutlaysUseCases()
    private val pickItemUseCase = PickItemUseCase()
    private val editorUseCases = EditorUseCases()

    fun getWorkSectionList(categoryId: Int) {
        useCases.execute(
            BaseObservable(this, showList),
            useCases.getWorkSectionList(categoryId, false)
        )
    }

    /**
     * Item clicks are accepted but have no effect.
     */
    fun onItemClick(section: WorkSection) {
    }

    fun onDeleteClick(section: WorkSection) {
        // true asks the view for the full-removal variant of the shared dialog.
        view?.showHideOrDeleteDialog(section, true)
    }

    fun onHideClick(section: WorkSection) {
        // false asks for the hide variant of the same dialog.
        view?.showHideOrDeleteDialog(section, false)
    }

    fun onEditClick(section: WorkSection) {
        view?.showEditDialog(section)
    }

    fun createSectionClick() {
        view?.showCreateDialog()
    }

    fun onCreateConfirm(name: String, categoryId: Int) {
        // The row is added from the server's returned section, so it carries the id the server
        // assigned.
        editorUseCases.execute(
            BaseObservable(this, { response: BaseObjectResponse<WorkSection> ->
                view?.addListItem(response.data)
            }),
            editorUseCases.createSection(name, categoryId)
        )
    }

    fun onEditConfirm(section: WorkSection, newName: String) {
        editorUseCases.execute(
            BaseObservable(this, { response: BaseObjectResponse<WorkSection> ->
                view?.updateListItem(response.data)
            }),
            editorUseCases.renameSection(section.id, newName)
        )
    }

    fun onConfirmDeleteClick(section: WorkSection) {
        // The row is removed only after the server confirms, using the local section object.
        editorUseCases.execute(
            BaseObservable(this, { _: MessageResponse -> view?.removeListItem(section) }),
            editorUseCases.deleteSection(section.id)
        )
    }

    fun onConfirmHideClick(section: WorkSection) {
        // The request sends the inverted hidden flag, read before the call.
        editorUseCases.execute(
            BaseObservable(this, { _: MessageResponse ->
                section.hide = !section.isHide
                view?.updateListItem(section)
            }),
            editorUseCases.hideSection(section.id, !section.isHide)
        )
    }




    /**
     * Declared below its use, but as a property it is set during construction, before any method
     * can run.
     */
    private val showList: (List<WorkSection>) -> Unit = { list ->
        view?.showItems(list)
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
        editorUseCases.dispose()
        pickItemUseCase.dispose()
    }
}
