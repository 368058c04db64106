/*
 * Checks a billing purchase through HelpUseCase's subscription check, stores the outcome as a
 * local flag and then tells the view.
 */
package com.dorvevex.smetaonline.activities.splash

import com.android.billingclient.api.PurchaseHistoryRecord
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class SettingsPresenter : BasePresenterImpl<SettingsView>() {

    private var helpUseCase = HelpUseCase()

    override fun initialise() {
        view?.initialiseView()
    }

    fun checkUserSubscribe(purchase: PurchaseHistoryRecord) {
        val token = purchase.purchaseToken
        // Only the first SKU is checked; with no SKUs an empty product id is sent.
        val productId = purchase.skus.firstOrNull() ?: ""
        checkUserSubscribe(token, productId)
    }

    private fun checkUserSubscribe(token: String, productId: String) {
        helpUseCase.execute(
            BaseObservable(
                this,
                {
                    // The flag is written before the view is told, so code run from the view
                    // callback already sees the new state.
                    localStorage.setSubscribeActive(true)
                    view?.onSubscribeSuccess()
                },
                false,
                { localStorage.setSubscribeActive(false)
                    view?.onSubscribeFail() }
            ),
            helpUseCase.checkUserSubscribe(token, productId)
        )
    }

    /**
     * Cleanup is delegated to the use case that runs the subscription check.
     */
    override fun disposeSubscriptions() {
        helpUseCase.dispose()
    }

}
