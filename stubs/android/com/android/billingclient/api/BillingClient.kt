// Stand-in for the Play Billing client (no store can be had here): only the members the app calls.
// It answers unpaid: no products, no purchases, no purchase history. Only a test's own call to
// StandInStore gives it a product or completes a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(billingResult: BillingResult?, purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class BillingClient private constructor(val listener: PurchasesUpdatedListener?) {
    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // Reports setup finished at once, on the calling thread; the library's client connects
        // asynchronously and reports later.
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        val records = StandInStore.purchases.filter { it.type == skuType }
            .map { PurchaseHistoryRecord(it.originalJson) }
        listener.onPurchaseHistoryResponse(BillingResult(BillingResponseCode.OK), records.toMutableList())
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skus.mapNotNull { StandInStore.products[it] }.filter { it.type == params.type }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details)
    }

    /** Opens the (absent) store's purchase screen: nothing is bought until a test completes it. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        StandInStore.pendingFlow = this to params.skuDetails
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = StandInStore.purchases.find { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        listener.onAcknowledgePurchaseResponse(
            BillingResult(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val removed = StandInStore.purchases.removeAll { it.purchaseToken == params.purchaseToken && it.type == SkuType.INAPP }
        listener.onConsumeResponse(
            BillingResult(if (removed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        /**
         * Here enablePendingPurchases does nothing and build() accepts a missing listener, whereas
         * the library's build() throws if either is skipped.
         */
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
