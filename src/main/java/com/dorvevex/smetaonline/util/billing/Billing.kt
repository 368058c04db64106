/*
 * Extension functions wrap the Play Billing client: a fragment builds the client with a purchase
 * listener, SKU details are queried by type, a purchase flow is launched for one SkuDetails, and
 * purchases are acknowledged or consumed by token. Each overload taking a Purchase or no listener
 * forwards to the token-with-listener version, so the builder setup lives in one place.
 * consumeAllPurchases reads the history of both in-app and subscription purchases and, for records
 * inside DateManager's restore window, consumes the in-app ones and acknowledges the
 * subscriptions. Every call is asynchronous, so results arrive only through the passed callbacks.
 */
package com.dorvevex.smetaonline.util.billing

import android.app.Activity
import androidx.fragment.app.Fragment
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The fragment must be attached when this runs, because requireContext throws otherwise.
 */
fun Fragment.initBillingClient(listener: PurchasesUpdatedListener): BillingClient
        = BillingClient
    .newBuilder(requireContext())
    .enablePendingPurchases()
    .setListener(listener)
    .build()

fun BillingClient.consumeAllPurchases() {
    // The two history queries run independently, and a non-OK response or a null list silently
    // skips that type.
    queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP) { result, list
        ->
        if (result?.responseCode == BillingClient.BillingResponseCode.OK)
            list?.filter { it.checkExpirationRestore() }?.forEach { myConsumePurchase(it.purchaseToken) }
    }
    queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { result, list
        ->
        if (result?.responseCode == BillingClient.BillingResponseCode.OK)
            list?.filter { it.checkExpirationRestore() }?.forEach { myAcknowledgePurchase(it.purchaseToken) }
    }
}

fun BillingClient.myQuerySkuDetailsAsync(
    isSubscribe: Boolean,
    skuList: List<String>,
    listener: (result: BillingResult, skuDetails: List<SkuDetails>) -> Unit)
{
    myQuerySkuDetailsAsync(if (isSubscribe) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP, skuList, listener)
}

fun BillingClient.myQuerySkuDetailsAsync(
    type: String,
    skuList: List<String>,
    listener: (result: BillingResult, skuDetails: List<SkuDetails>) -> Unit)
{
    querySkuDetailsAsync(
        SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(type)
            .build(),
        listener
    )
}

fun BillingClient.myLaunchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
    launchBillingFlow(
        activity,
        BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
    )
}

fun BillingClient.myAcknowledgePurchase(purchase: Purchase, listener: (result: BillingResult) -> Unit)
= myAcknowledgePurchase(purchase.purchaseToken, listener)

/**
 * The empty callback means the acknowledge result is dropped.
 */
fun BillingClient.myAcknowledgePurchase(token: String) = myAcknowledgePurchase(token){}

fun BillingClient.myAcknowledgePurchase(token: String, listener: (result: BillingResult) -> Unit) {
    acknowledgePurchase(
        AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build(),
        listener
    )
}

fun BillingClient.acknowledgeOrConsumePurchase(purchase: Purchase, listener: (result: BillingResult) -> Unit) {
}

fun BillingClient.myConsumePurchase(purchase: Purchase, listener: (result: BillingResult, token: String) -> Unit)
= myConsumePurchase(purchase.purchaseToken, listener)

/**
 * The empty callback ignores both the result and the echoed token.
 */
fun BillingClient.myConsumePurchase(token: String) = myConsumePurchase(token){ _, _ ->}

fun BillingClient.myConsumePurchase(token: String, listener: (result: BillingResult, token: String) -> Unit) {
    consumeAsync(
        ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build(),
        listener
    )
}

/**
 * Returns true when the record's purchaseTime, in epoch milliseconds, is later than now minus
 * maxRestoreDays. With the 3-day window, a purchase made 2 days ago passes and one made 4 days ago
 * does not. The raw JSON is parsed again on every call.
 */
fun PurchaseHistoryRecord.checkExpirationRestore(): Boolean {
    return Gson()
        .fromJson(originalJson, JsonObject::class.java).run {
            DateManager.expirationTimestamp().let {
                get("purchaseTime").asLong > it
            }
        }
}
