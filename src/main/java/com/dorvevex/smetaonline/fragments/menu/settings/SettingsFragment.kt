/*
 * Runs the settings screen: its rows navigate to other screens, open the store listing or the
 * privacy page, and drive a single-subscription purchase through the Play Billing library. A
 * BillingClient is built on every resume and closed on stop. Once it connects, it looks up the
 * subscription details and, if any come back, shows a subscribe row that launches the purchase
 * flow. Finished purchases arrive in onPurchasesUpdated, are acknowledged, and are then passed to
 * SettingsPresenter, which checks them with the server and calls onSubscribeSuccess back. Restore
 * follows the same presenter path, starting from the purchase history instead.
 */
package com.dorvevex.smetaonline.fragments.menu.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.util.billing.consumeAllPurchases
import com.dorvevex.smetaonline.util.billing.myAcknowledgePurchase
import com.dorvevex.smetaonline.util.billing.myLaunchBillingFlow
import com.dorvevex.smetaonline.util.billing.myQuerySkuDetailsAsync

class SettingsFragment : BaseMvpFragment<SettingsPresenter, SettingsView>(), SettingsView, PurchasesUpdatedListener {
    override fun getLayout(): Int = R.layout.fragment_settings
    override fun getTitle(): CharSequence = getString(R.string.settings)

    /**
     * Built in onResume and ended in onStop, so every use must fall between those two lifecycle
     * calls.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Set to true by onSubscribeSuccess once the server confirms the subscription.
     */
    protected val localStorage: SmetaLocalStorage by LocalStorageProvider()

    override fun getFragmentPresenter(): SettingsPresenter = SettingsPresenter()

    override fun initialiseView() {
        view!!.findViewById<TextView>(R.id.aboutAppTextView).setOnClickListener {
            navigator.showAboutView()
        }
        view!!.findViewById<TextView>(R.id.pushNotificationsTextView).setOnClickListener {
            navigator.showNotificationsSettingsView()
        }
        view!!.findViewById<TextView>(R.id.rateAppTextView).setOnClickListener {
            val uri = Uri.parse("market://details?id=" + requireContext().packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with
            // NEW_DOCUMENT open it as its own task.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            // If no installed app handles the market scheme, the same listing opens as a web page
            // instead.
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + requireContext().packageName)
                    )
                )
            }
        }
        view!!.findViewById<TextView>(R.id.privacyPolicyTextView).setOnClickListener {
            navigator.openUrlInBrowser("https://policies.google.com/privacy?hl=ru")
        }
        view!!.findViewById<TextView>(R.id.restorePurchaseTextView).setOnClickListener {
            startCheckSubscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        // A fresh client is built on each resume. Registering this fragment as its listener routes
        // every purchase-flow result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(requireContext()).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                //todo handle
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClient.consumeAllPurchases()
                    // Runs only after consumeAllPurchases has been called and the setup result was
                    // OK.
                    onBillingInitialized()
                } else {
                    toast(R.string.google_play_error)
                }
            }
        })
    }

    override fun onStop() {
        billingClient.endConnection()
        super.onStop()
    }

    fun onBillingInitialized() {
        if (billingClient.isReady) {
            querySubsSkuDetails()
        } else {
            showMessage(R.string.google_play_error)
        }
    }

    private fun querySubsSkuDetails() {
        // The callback is not assumed to run on the main thread, so view work is posted with
        // runOnUiThread and is skipped when the fragment has no activity. Only the first returned
        // details object is used. An empty or null list, or any response code other than OK,
        // leaves the subscribe row untouched.
        billingClient.myQuerySkuDetailsAsync(true, arrayListOf(SUBSCRIPTION_NAME)) { billingResult, list ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    activity?.let { activity ->
                        activity.runOnUiThread {
                            list?.firstOrNull()?.let { details ->
                                view!!.findViewById<LinearLayout>(R.id.subscribeContainer).visibility = View.VISIBLE
                                view!!.findViewById<TextView>(R.id.subscribeTextView).setOnClickListener {
                                    // The click handler captures this activity and these details.
                                    // A later resume builds a new client, but the handler still
                                    // refers to this client.
                                    billingClient.myLaunchBillingFlow(activity, details)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        activity?.runOnUiThread {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // A null list does nothing, and purchases that are already acknowledged are
                    // skipped. Example: of two purchases where one is acknowledged, only the other
                    // is acknowledged and sent to the server check.
                    purchases?.filter { !it.isAcknowledged }?.forEach { acknowledgePurchase(it) }
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    //todo handle
                }
                else -> {
                    toast(R.string.error_purchaise)
                }
            }
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        println("-------- acknowledgePurchase $purchase")
        // The server check runs only inside the acknowledgement callback, so it always follows the
        // acknowledgement.
        billingClient.myAcknowledgePurchase(purchase) {
            presenter.checkUserSubscribe(purchase)
        }
    }

    //check purchase for subscribed status
    private fun startCheckSubscribe() {
        // Restores from the purchase history rather than from current purchases, and only for
        // subscriptions.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, purchasesList ->
            activity?.runOnUiThread {
                if (billingResult?.responseCode != BillingClient.BillingResponseCode.OK || purchasesList == null) {
                    showMessage(R.string.subscribe_not_found)
                } else {

                    // Picks the most recent record: given records with purchaseTime 100 and 200,
                    // the one at 200 is used. An empty list gives null and falls through to the
                    // not-found message.
                    purchasesList.maxByOrNull { it.purchaseTime }?.let {
                        val purchaseToken = it.purchaseToken
                        billingClient.myAcknowledgePurchase(purchaseToken)
                        presenter.checkUserSubscribe(it)
                        // Leaves the UI-thread lambda so that the not-found message below is not
                        // also shown.
                        return@runOnUiThread
                    }

                    showMessage(R.string.subscribe_not_found)
                }
            }
        }
    }

    /**
     * Called by the presenter after the server accepts the subscription. It hides the subscribe
     * row and stores the active flag.
     */
    override fun onSubscribeSuccess() {
        view!!.findViewById<LinearLayout>(R.id.subscribeContainer).visibility = View.GONE
        localStorage.setSubscribeActive(true)
    }

    companion object {
        /**
         * The only product id queried for subscription details.
         */
        const val SUBSCRIPTION_NAME = "3_months"
    }
}
