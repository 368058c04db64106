/*
 * Turns the fragment's confirm taps into create or edit requests through EditorUseCases and closes
 * the screen once a response arrives. The fragment decides which method to call, while this class
 * checks the required selections and fills in the ids. Subscriptions of both use cases are
 * released in disposeSubscriptions.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.create

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.base.BaseObjectResponse
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class WorkCreatePresenter : BasePresenterImpl<WorkCreateView>() {

    private val pickItemUseCase = PickItemUseCase()
    private val editorUseCases = EditorUseCases()

    fun onCreateConfirm(name: String, advice: String,
                            workSection: WorkSection?, unit: SimplePickItem?, materialUnit: SimplePickItem?) {
        // Creating needs a section, units and material units. If any of them is missing, the call
        // returns without a request or a message, so the form stays open.
        if (workSection==null) return
        if (unit==null) return
        if (materialUnit==null) return
        // The handler passed with the presenter closes the view through the navigator once the
        // response arrives.
        editorUseCases.execute(
            BaseObservable(this, { _: BaseObjectResponse<OutlayWork> ->
                view?.navigator?.closeView()
            }),
            editorUseCases.createWork(name, advice, workSection.id, unit.getIdValue(), materialUnit.getIdValue())
        )
    }

    fun onEditConfirm(work: OutlayWork?, newName: String, advice: String,
                      workSection: WorkSection?, unit: SimplePickItem?, materialUnit: SimplePickItem?) {
        // If work is null, no request is sent.
        work?.let {
            // Any selection left null falls back to the existing work's stored value, so only the
            // fields the user changed are altered; the work holds no material unit, so an unpicked
            // one is not sent and the server keeps its own.
            editorUseCases.execute(
                BaseObservable(this, { _: BaseObjectResponse<OutlayWork> ->
                    view?.navigator?.closeView()
                }),
                editorUseCases.editWork(it.id, newName, advice, workSection?.id?:it.sectionId,
                    unit?.id?:it.unitId,materialUnit?.id)
            )
        }
    }

    override fun disposeSubscriptions() {
        // Releases the pending subscriptions of both use cases.
        editorUseCases.dispose()
        pickItemUseCase.dispose()
    }
}
