/*
 * Presenter for the materials screen. It owns an OutlaysUseCases instance for its whole lifetime
 * and releases that instance's subscriptions through dispose when the base presenter calls
 * disposeSubscriptions.
 */
package com.dorvevex.smetaonline.fragments.main.materials

import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class MaterialsListPresenter : BasePresenterImpl<MaterialsListView>() {

    private val useCases: OutlaysUseCases = OutlaysUseCases()

    override fun disposeSubscriptions() {
        useCases.dispose()
    }

    fun getWorksList(sectionId: Int) {
    }

    private val showList: (List<OutlayMaterial>) -> Unit =
        { list -> view?.showItems(list) }

    fun onMaterialClick(outlay: Outlay, outlayMaterial: OutlayMaterial) {
    }
}
