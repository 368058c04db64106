/*
 * Loads one section's materials through the outlay use cases and passes them to the attached view.
 * A null result becomes an empty list.
 */
package com.dorvevex.smetaonline.activities.pickmaterial

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class PickMaterialsPresenter : BasePresenterImpl<PickMaterialView>() {

    private val useCases = OutlaysUseCases()
    /**
     * The view is reached through a safe call, so a result that arrives while no view is attached
     * is dropped.
     */
    private val showList: (List<OutlayMaterial>?) -> Unit = {
        view?.showList(it ?: ArrayList())
    }

    fun getMaterialList(sectionId: Int) {
        useCases.execute(BaseObservable(this, showList), useCases.getMaterialsList(sectionId))
    }

    /**
     * This releases the use cases' pending work started by getMaterialList.
     */
    override fun disposeSubscriptions() {
        useCases.dispose()
    }
}
