/*
 * Loads the works of one section through OutlaysUseCases and passes them to the view along with
 * the stored only-from-estimates flag. It also routes item clicks to the works or materials
 * details screen, depending on outlay type. The view and navigator are nullable, so each call does
 * nothing when neither is attached.
 */
package com.dorvevex.smetaonline.fragments.main.works

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.base.ViewNavigator
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class WorkListPresenter : BasePresenterImpl<WorkListView>() {
    private val useCases = OutlaysUseCases()
    private var outlayType = OutlayType.WORKS
    private var workSection: Int = -1
    /**
     * The flag is read when the list is delivered, not when it is requested, so a change made
     * during loading shows up.
     */
    private val showList: (items: List<OutlayWork>) -> Unit = {
        view?.showItems(it, localStorage.isOnlyFromEstimates())
    }

    fun getWorksList(sectionId: Int, outlayType: OutlayType) {
        this.outlayType = outlayType
        this.workSection = sectionId

        useCases.execute(
            BaseObservable(this, showList),
            useCases.getWorkList(sectionId)
        )
    }

    /**
     * Returns null when no navigator is attached. Because the when is used as a value, it must
     * list every OutlayType.
     */
    fun onWorkClick(outlay: Outlay, outlayWork: OutlayWork, outlayType: OutlayType): Unit? =
        when (outlayType) {
            OutlayType.WORKS ->
                navigator?.showWorkDetailsFragment(outlay, outlayWork)
            OutlayType.MATERIALS ->
                navigator?.showMaterialDetailsFragment(outlay, outlayWork)
        }

    fun setOnlyFromEstimates(value: Boolean) {
        localStorage.setOnlyFromEstimates(value)

        view?.onUpdateOnlyFromEstimates(value)
    }

    fun checkShowCase() {
        // Nothing here marks the showcase as viewed, so it shows again on each call until that
        // flag is set.
        if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_8)) {
            view?.showMaterialsShowcase()
        }
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }
}
