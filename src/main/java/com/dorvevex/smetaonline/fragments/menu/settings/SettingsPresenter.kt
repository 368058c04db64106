/*
 * Presenter for the settings screen. It starts view setup and sends purchases to the server
 * subscription check through HelpUseCase. Both public overloads reduce a purchase or a history
 * record to a token and a product id. The private method runs the check and reports back through
 * SettingsView or the stored flag.
 */
package com.dorvevex.smetaonline.fragments.menu.settings

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class SettingsPresenter : BasePresenterImpl<SettingsView>() {

    /**
     * Owns the running request, which disposeSubscriptions cancels.
     */
    private var helpUseCase: HelpUseCase = HelpUseCase()

    override fun initialise() {
        // With no view attached, initialisation is skipped.
        val view = view ?: return
        view.initialiseView()
    }

    fun checkUserSubscribe(purchase: PurchaseHistoryRecord) {
        val purchaseToken = purchase.purchaseToken
        val products = purchase.skus
        // With no SKUs, an empty product id is sent.
        checkUserSubscribe(purchaseToken, products.firstOrNull() ?: "")
    }

    fun checkUserSubscribe(purchase: Purchase) {
        val purchaseToken = purchase.purchaseToken
        val products = purchase.skus
        // Same reduction as the history-record overload: the first SKU, or an empty string.
        checkUserSubscribe(purchaseToken, products.firstOrNull() ?: "")
    }

    /**
     * Success shows the server message and marks the subscription active; an error clears the
     * stored flag.
     */
    private fun checkUserSubscribe(token: String, productId: String) {
        helpUseCase.execute(
            BaseObservable(
                presenter = this,
                onSuccess = {
                    view?.showMessage(it.message)
                    view?.onSubscribeSuccess()
                },
                true,
                onError = {
                    localStorage.setSubscribeActive(false)
                }
            ),
            helpUseCase.checkUserSubscribe(token, productId)
        )
    }


    /**
     * Disposes the use case so a result arriving late cannot reach a detached view.
     */
    override fun disposeSubscriptions() {
        helpUseCase.dispose()
    }
}
