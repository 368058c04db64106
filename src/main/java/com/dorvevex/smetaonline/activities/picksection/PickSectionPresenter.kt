/*
 * Loads one category's work sections through the outlay use cases, with the second argument passed
 * as false, and hands them to the attached view.
 */
package com.dorvevex.smetaonline.activities.picksection

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class PickSectionPresenter : BasePresenterImpl<PickSectionView>() {

    private val useCases = OutlaysUseCases()
    /**
     * This lambda takes a non-null list and passes it on unchanged. The safe call drops results
     * that arrive when no view is attached.
     */
    private val showList: (List<WorkSection>) -> Unit = {
        view?.showList(it)
    }

    fun getWorkSectionList(categoryId: Int) {
        useCases.execute(BaseObservable(this, showList), useCases.getWorkSectionList(categoryId, false))
    }

    /**
     * This releases the work started by getWorkSectionList.
     */
    override fun disposeSubscriptions() {
        useCases.dispose()
    }
}
