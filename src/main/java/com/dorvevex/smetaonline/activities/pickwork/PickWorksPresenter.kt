/*
 * Loads the works of a section through OutlaysUseCases and pushes them to the view. execute
 * subscribes the use case's source with a BaseObservable whose success callback is showList, and
 * disposeSubscriptions releases it.
 */
package com.dorvevex.smetaonline.activities.pickwork

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class PickWorksPresenter : BasePresenterImpl<PickWorksView>() {

    private val useCases = OutlaysUseCases()

    fun getWorkList(sectionId: Int) {
        useCases.execute(
            BaseObservable(
                this,
                { showList(it) }
            ),
            useCases.getWorkList(sectionId)
        )
    }

    /**
     * A null result becomes an empty list, and the call is skipped when no view is attached.
     */
    private val showList: (List<OutlayWork>?) -> Unit = {
        view?.showList(it ?: ArrayList())
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }


}
