// Stand-in for the store behind the Play Billing client. It starts empty, so the app sees no
// product and no purchase; nothing in the app calls this object: only tests do.
package com.android.billingclient.api

import java.util.UUID

object StandInStore {
    /** Products the store offers, by SKU. */
    val products = mutableMapOf<String, SkuDetails>()
    /** What this device's account owns; the purchase history is read from it. */
    val purchases = mutableListOf<Purchase>()
    internal var pendingFlow: Pair<BillingClient, SkuDetails>? = null

    fun offer(sku: String, type: String, price: String) {
        products[sku] = SkuDetails(sku, type, price)
    }

    /** The user pays in the purchase screen that launchBillingFlow opened. */
    fun completePendingPurchase(purchaseTime: Long = System.currentTimeMillis()): Purchase? {
        val (client, details) = pendingFlow ?: return null
        pendingFlow = null
        val purchase = Purchase(UUID.randomUUID().toString(), arrayListOf(details.sku), details.type, purchaseTime)
        purchases.add(purchase)
        client.listener?.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(purchase))
        return purchase
    }

    fun reset() {
        products.clear()
        purchases.clear()
        pendingFlow = null
    }
}
