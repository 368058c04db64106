/*
 * Drives the outlay details screen. It asks the documents use cases to generate documents for an
 * outlay, reports the outcome through the view, and on success sends the navigator to the
 * documents screen with the results. It can also open that screen without results, shows the
 * showcase once, and disposes both use-case holders when subscriptions are torn down.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.domain.documents.DocumentsUseCases
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class OutlayDetailsPresenter : BasePresenterImpl<OutlayDetailsView>() {

    /**
     * Only disposed in this presenter; nothing here runs it.
     */
    private val useCases = OutlaysUseCases()
    private val documentsUseCases = DocumentsUseCases()

    fun generateDocument(outlayId: Int) {
        documentsUseCases.execute(
            BaseObservable(this,
                onSuccess = { results: List<GenerateDocumentResult>? ->
                    if (results != null) {
                        view?.showMessage(R.string.documents_created)
                        // The results are copied into a new ArrayList before they are passed on.
                        navigator?.showDocumentsView(outlayId, ArrayList(results))
                    } else {
                        // Only a null list counts as failure; an empty list still reports success
                        // and navigates.
                        view?.showMessage(R.string.documents_failed)
                    }
                }),
            documentsUseCases.generateDocument(outlayId))
    }

    fun showDocumentsView(outlayId: Int) {
        navigator?.showDocumentsView(outlayId)
    }

    fun checkShowCase() {
        // The showcase is requested only while local storage says SHOW_CASE_5 has not been seen.
        if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_5)) {
            view?.showLoadShowcase()
        }
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
        documentsUseCases.dispose()
    }
}
