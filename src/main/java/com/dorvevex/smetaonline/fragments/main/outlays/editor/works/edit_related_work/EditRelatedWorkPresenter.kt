/*
 * Runs the related-work requests of OutlaysUseCases for the editor screen. Each action passes a
 * request and a BaseObservable to useCases.execute, and onSuccess forwards the result to the view
 * if one is attached. The three use-case objects are disposed together.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_related_work

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

import java.util.ArrayList

class EditRelatedWorkPresenter : BasePresenterImpl<EditRelatedWorkView>() {
    private val pickItemUseCase = PickItemUseCase()
    private val editorUseCases = EditorUseCases()

    private val useCases = OutlaysUseCases()

    /**
     * A null result is shown as an empty list, so the view always receives a list.
     */
    private val showList: (List<OutlayWork>?) -> Unit = { relatedWorks ->
        view?.showRelatedWorks(relatedWorks ?: ArrayList())
    }

    /**
     * The value passed in is the edited work's id.
     */
    fun getWorkList(workId: Int) {
        useCases.execute(
                BaseObservable(presenter = this, onSuccess = { showList(it) }),
                useCases.getRelatedWorksList(workId)
        )
    }

    fun addRelatedWorkClick(mainWorkId: Int, workId: Int) {
        // On success the view gets the OutlayWork that the add request returned.
        useCases.execute(
            BaseObservable(presenter = this, onSuccess = { view?.onAddRelatedWorks(it) }),
            useCases.addRelatedWork(mainWorkId, workId)
        )
    }

    fun removeRelatedWorkClick(mainWorkId: Int, workId: Int) {
        // On success the view gets the workId argument, not a server value, so the row with that
        // workId is removed.
        useCases.execute(
            BaseObservable(presenter = this, onSuccess = { view?.onDeleteRelatedWorks(workId) }),
            useCases.removeRelatedWork(mainWorkId, workId)
        )
    }

    /**
     * Any use-case field added to this class needs a dispose call here as well.
     */
    override fun disposeSubscriptions() {
        editorUseCases.dispose()
        pickItemUseCase.dispose()
        useCases.dispose()
    }
}
