/*
 * Loads a section's works into the view, turns row clicks into navigation or dialogs, and deletes
 * a work after the user confirms. The selected category and work section sit in two mutable
 * properties and are forwarded to the add/edit screen, so they must be set before those clicks
 * arrive. Each async request is wrapped in a BaseObservable bound to this presenter and run on one
 * of the use-case objects, which disposeSubscriptions releases together.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.base.ViewNavigator
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class WorksEditorPresenter : BasePresenterImpl<WorksEditorView>() {

    var selectedCategory: SimplePickItem? = null
    var selectedWorkSection: WorkSection? = null

    private val useCases: OutlaysUseCases = OutlaysUseCases()
    private val pickItemUseCase: PickItemUseCase = PickItemUseCase()
    private val editorUseCases: EditorUseCases = EditorUseCases()

    /**
     * From this path, the showcase check runs only when at least one work came back.
     */
    private val showWorkList: (List<OutlayWork>) -> Unit = { result ->
        view?.showWorks(result)

        if(result.isNotEmpty())
            checkShowCase()
    }


    fun getWorkList(sectionId: Int) {
        val observable = BaseObservable(this, showWorkList)
        useCases.execute(observable, useCases.getWorkList(sectionId))
    }

    fun onEditClick(work: OutlayWork) {
        navigator?.showWorkAddOrEditView(work, selectedCategory, selectedWorkSection)
    }

    fun createWorkClick() {
        navigator?.showWorkAddOrEditView(null, selectedCategory, selectedWorkSection)
    }

    fun onRelatedWorksClick(work: OutlayWork) {
        // With no category selected the click does nothing, because the related-work screen needs
        // a non-null category.
        selectedCategory?.let {
            navigator?.showEditRelatedWorkView(work, it)
        }
    }

    fun onChangePriceClick(work: OutlayWork) {
        navigator?.showWorkEditCostView(work)
    }

    fun onDeleteClick(work: OutlayWork) {
        view?.showDeleteDialog(work)
    }

    fun onConfirmDeleteClick(work: OutlayWork) {
        // The row is removed only in the success callback, after deleteWork(work.id) completes.
        val observable = BaseObservable<MessageResponse>(this, { view?.removeListItem(work) })
        editorUseCases.execute(observable, editorUseCases.deleteWork(work.id))
    }

    fun checkShowCase() {
        if(!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_11))
            view?.showEditShowcase()
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
        editorUseCases.dispose()
        pickItemUseCase.dispose()
    }

    fun getWorkSectionList(categoryId: Int) {}

}
