/*
 * Shows a splash screen that connects to Google Play Billing, works out whether a logged-in user
 * has a subscription, and then moves on to the sign-in screen. When setup succeeds, it consumes
 * outstanding purchases. For a logged-in user it then queries subscription history and passes the
 * newest record to the presenter. The presenter's callbacks store the result and navigate. Every
 * failure path ends in waitSecond, which opens sign-in after one second. The shared initWait flag
 * makes sure that delayed navigation is posted at most once. The billing client is built in
 * onResume and closed in onStop, so each visible period gets its own connection.
 */
package com.dorvevex.smetaonline.activities.splash

import android.os.Handler
import android.view.animation.AnimationUtils
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.util.billing.consumeAllPurchases
import com.dorvevex.smetaonline.util.billing.myAcknowledgePurchase

class SplashActivity : BaseMvpActivity<SettingsPresenter, SettingsView>(), SettingsView, PurchasesUpdatedListener {

    override fun getActivityPresenter() = SettingsPresenter()

    override fun getLayout() = R.layout.fragment_splash

    /**
     * Presenter callback after a successful check: stores the active flag locally before leaving
     * for sign-in.
     */
    override fun onSubscribeSuccess() {
        localStorage.setSubscribeActive(true)
        navigator.showSignInView()
    }

    /**
     * Presenter callback after a failed check: stores the inactive flag locally before leaving for
     * sign-in.
     */
    override fun onSubscribeFail() {
        localStorage.setSubscribeActive(false)
        navigator.showSignInView()
    }

    protected val localStorage: SmetaLocalStorage by LocalStorageProvider()

    private lateinit var billingClient: BillingClient

    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    /**
     * Becomes true once waitSecond has posted its delayed navigation, and is never reset for this
     * instance.
     */
    private var initWait: Boolean = false

    override fun onResume() {
        super.onResume()

        // A client closed by endConnection can't be reconnected, so a fresh one is built on every
        // resume.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingClient.consumeAllPurchases()
                    onBillingInitialized()
                } else {
                    // The fallback navigation is scheduled first, so the user still leaves the
                    // splash after the error toast.
                    waitSecond()
                    toast(R.string.google_play_error)
                }
            }

            override fun onBillingServiceDisconnected() {
                // If setup already failed, initWait makes this call do nothing, so navigation
                // isn't posted twice.
                waitSecond()
            }
        })

    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {}

    override fun onStop() {
        billingClient.endConnection()
        super.onStop()
    }

    fun onBillingInitialized() {
        // If the client isn't ready, the error message is shown and the method returns before any
        // subscription check. Logged-out users skip the history query and reach sign-in after the
        // one-second delay.
        if (!billingClient.isReady) {
            showMessage(R.string.google_play_error)
            return
        }
        if (localStorage.isLogin()) startCheckSubscribe() else waitSecond()
    }

    override fun initialiseView() {
        imageView(R.id.progressImageView).startAnimation(AnimationUtils.loadAnimation(baseContext, R.anim.simple_rotate))
        textView(R.id.skipTextView).setOnClickListener {
            localStorage.setSubscribeActive(false)
            navigator.showSignInView()
        }
        // The label combines this app's versionName with the long version code of the Google Play
        // services package. If either package lookup fails, the label keeps its layout text.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            val playStorePackageInfo = packageManager.getPackageInfo("com.google.android.gms", 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(playStorePackageInfo)
            textView(R.id.versionTextView).text = getString(R.string.versions, versionName, versionCode.toString())
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    internal fun waitSecond() {
        // Example: setup fails and calls this, then the service disconnects and calls it again;
        // only the first call posts navigation.
        if (initWait) return
        Handler().postDelayed({
            navigator.showSignInView()
        }, 1000)
        initWait = true
    }

    private fun startCheckSubscribe() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, purchaseHistoryList ->
            runOnUiThread {
                if (billingResult == null || billingResult.responseCode != BillingClient.BillingResponseCode.OK)
                    waitSecond()
                else {
                    // The newest record wins: for records with purchaseTime 1000 and 5000, the
                    // 5000 one is chosen. A null or empty list gives null and falls back to
                    // waitSecond.
                    val maxRecord = purchaseHistoryList?.maxByOrNull { it.purchaseTime }
                    if (maxRecord == null)
                        waitSecond()
                    else {
                        billingClient.myAcknowledgePurchase(maxRecord.purchaseToken)
                        presenter.checkUserSubscribe(maxRecord)
                    }
                }
            }
        }
    }

}
