/*
 * Drives the main screen. On initialise it sets up the view and passes it the help use case's
 * notifications LiveData. It turns the two tile clicks into navigation to the works or materials
 * outlays.
 */
package com.dorvevex.smetaonline.fragments.main

import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class MainPresenter : BasePresenterImpl<MainView>() {

    private val helpUseCase = HelpUseCase()

    /**
     * View and navigator are nullable, so each call is skipped while they are absent.
     */
    override fun initialise() {
        view?.initialiseView()
        view?.showNotifications(helpUseCase.notificationsLiveData)
    }

    fun onWorkOutlaysClick() = navigator?.showOutlaysView(OutlayType.WORKS)

    fun onMaterialsOutlaysClick() = navigator?.showOutlaysView(OutlayType.MATERIALS)

    override fun disposeSubscriptions() {/*empty*/
    }
}
