/*
 * Presenter for the change-role screen: on initialise it asks the attached view to set itself up,
 * and on disposal it releases helpUseCase.
 */
package com.dorvevex.smetaonline.fragments.menu.settings.change_role

import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class ChangeRolePresenter : BasePresenterImpl<ChangeRoleView>() {

    private val helpUseCase = HelpUseCase()


    override fun initialise() {
        view?.initialiseView()
    }

    override fun disposeSubscriptions() {
        helpUseCase.dispose()
    }

}
