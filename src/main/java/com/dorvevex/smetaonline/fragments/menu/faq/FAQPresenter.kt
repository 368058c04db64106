/*
 * Asks the view to set up its list, then loads the FAQ list through HelpUseCase so the results
 * have an adapter to land in; it disposes the use case's subscriptions on teardown.
 */
package com.dorvevex.smetaonline.fragments.menu.faq

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.FAQ
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class FAQPresenter : BasePresenterImpl<FAQView>() {
    private var helpUseCase = HelpUseCase()

    private val showFAQ: (List<FAQ>) -> Unit = {
        view?.showFAQ(it)
    }

    override fun initialise() {
        view?.initialiseView()
        helpUseCase.execute(BaseObservable(this, showFAQ, true), helpUseCase.getFAQList())
    }

    override fun disposeSubscriptions() {
        helpUseCase.dispose()
    }
}
