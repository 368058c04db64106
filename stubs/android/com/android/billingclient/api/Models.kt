// Stand-in for the Play Billing client's value classes: only the members the app calls.
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(val sku: String, val type: String, val price: String)

/**
 * The library's Purchase is built from the store's JSON and signature, and its acknowledged state
 * is read-only. This one takes the fields directly, builds the JSON when asked, and lets
 * isAcknowledged be set.
 */
class Purchase(val purchaseToken: String, val skus: ArrayList<String>, val type: String, val purchaseTime: Long) {
    var isAcknowledged = false
    val originalJson: String
        get() = JSONObject().put("purchaseToken", purchaseToken).put("productId", skus.first())
            .put("type", type).put("purchaseTime", purchaseTime).toString()
}

/** Built from a purchase's JSON, as the store keeps its history. */
class PurchaseHistoryRecord(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val purchaseToken: String = json.getString("purchaseToken")
    val purchaseTime: Long = json.getLong("purchaseTime")
    val skus = arrayListOf(json.getString("productId"))
}

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private lateinit var skuDetails: SkuDetails
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder internal constructor() {
        private lateinit var token: String
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder internal constructor() {
        private lateinit var token: String
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
