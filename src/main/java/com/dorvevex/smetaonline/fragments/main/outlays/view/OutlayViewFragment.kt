/*
 * Hosts the outlay details screen. On setup it attaches a two-tab pager for the outlay passed in
 * the navigation arguments and starts loading a rewarded video ad, with itself as the listener.
 * Its toolbar gets a documents button and a send button. Send generates documents when the
 * subscription check passes and otherwise shows a dialog leading to another tab. A granted reward
 * also triggers generation, and the ad object follows the fragment's pause, resume and destroy
 * callbacks.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.navArgs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.ShowCase
import kotlinx.android.synthetic.main.fragment_outlay_details.view.*

class OutlayViewFragment: BaseMvpFragment<OutlayDetailsPresenter, OutlayDetailsView>(), OutlayDetailsView,
    RewardedVideoAdListener {

    override fun getLayout() = R.layout.fragment_outlay_details
    override fun getTitle() = ""

    override fun getFragmentPresenter() = OutlayDetailsPresenter()

    // Supplies the outlay and type the pager is built from, and the outlay id every presenter call
    // uses.
    private val fragmentArgs: OutlayViewFragmentArgs by navArgs()

    private var outlayDetailsPageAdapter: OutlayDetailsPageAdapter? = null
    private var sendDocumentMenuItem: MenuItem? = null
    private var documentsMenuItem: MenuItem? = null
    // Assigned in initialiseView; onPause, onResume and onDestroy all use it, so that assignment
    // must come before any of them.
    private lateinit var mRewardedVideoAd: RewardedVideoAd

    override fun initialiseView() {
        initViewPagerAdapter()
        // The listener is set before loadAd so that load and reward callbacks reach this fragment.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(requireContext())
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()
    }

    private fun initViewPagerAdapter() {
        // childFragmentManager makes the tab fragments children of this fragment rather than of
        // the activity.
        outlayDetailsPageAdapter =
            OutlayDetailsPageAdapter(requireContext(), childFragmentManager, fragmentArgs.outlay, fragmentArgs.outlayType)
        requireView().viewPager.adapter = outlayDetailsPageAdapter
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle.
        requireView().tabLayout.setupWithViewPager(requireView().viewPager)
    }

    override fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        super.onCreateFragmentContainerOptionsMenu(toolbar)
        val menu = toolbar.menu
        // The item references are kept so the click listener below can tell the two buttons apart
        // by identity.
        documentsMenuItem = menu?.add(R.string.menu_title_documents)?.setIcon(R.drawable.ic_baseline_file_gray)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        sendDocumentMenuItem = menu?.add(R.string.send)?.setIcon(R.drawable.tabbar_ic_download)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        presenter.checkShowCase()

        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem) {
                sendDocumentMenuItem -> {
                    // When checkSubscribe(false) returns false, no document is generated and the
                    // dialog is shown instead.
                    if (checkSubscribe(false)) {
                        presenter.generateDocument(fragmentArgs.outlay.id)
                    } else {
                        buildAlertMessageNoSubscribe()
                    }
                }
                documentsMenuItem -> {
                    presenter.showDocumentsView(fragmentArgs.outlay.id)
                }
            }
            // Returning true marks every click as handled, including items not added here.
            true
        }
    }

    override fun showLoadShowcase() {
        val toolbarForShowCase = requireView().findViewById<View>(R.id.forShowCaseView)
        loadShowCase(toolbarForShowCase, ShowCase.SHOW_CASE_5)
    }

    private fun buildAlertMessageNoSubscribe() {
        // Nothing is shown while isShowSubscribeAlert is true; the positive button clears it.
        if (!isShowSubscribeAlert) {
            val builder = AlertDialog.Builder(requireContext())
                .setTitle(R.string.warning)
                .setMessage(R.string.need_subscribe_or_ads)
                .setCancelable(false)
                .setOnCancelListener { isShowSubscribeAlert = false }
            builder.setPositiveButton(R.string.menu_title_menu) { _, _ ->
                isShowSubscribeAlert = false
                (activity as MainActivity).navigateToTab(4)
            }
            subscribeDialog = builder.create()
            subscribeDialog?.show()
        }
    }

    override fun onPause() {
        // Pause runs before super.onPause and destroy before super.onDestroy, while resume runs
        // after super.onResume, so the ad stops first and restarts last.
        mRewardedVideoAd.pause(requireContext())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(requireContext())
    }

    override fun onDestroy() {
        mRewardedVideoAd.destroy(requireContext())
        super.onDestroy()
    }

    private fun loadRewardedVideoAd() {
        // Uses the rewarded ad unit id from string resources with a default request; the outcome
        // arrives through the listener callbacks below.
        mRewardedVideoAd.loadAd(getString(R.string.admob_rewarded), AdRequest.Builder().build())
    }

    override fun onLoadSections() {
        // Builds and attaches a fresh adapter from the same navigation arguments, replacing the
        // current one.
        initViewPagerAdapter()
    }

    // This and the other callbacks here, apart from onRewarded, only print to standard output.
    override fun onRewardedVideoAdClosed() {
        println("AdMob onRewardedVideoAdClosed")
    }

    override fun onRewardedVideoAdLeftApplication() {
        println("AdMob onRewardedVideoAdLeftApplication")
    }

    override fun onRewardedVideoAdLoaded() {
        println("AdMob onRewardedVideoAdLoaded")
    }

    override fun onRewardedVideoAdOpened() {
        println("AdMob onRewardedVideoAdOpened")

    }

    override fun onRewardedVideoCompleted() {
        println("AdMob onRewardedVideoCompleted")

    }

    override fun onRewarded(rewardItem: RewardItem) {
        // A reward starts generation without the subscription check that the send button makes.
        presenter.generateDocument(fragmentArgs.outlay.id)
    }

    override fun onRewardedVideoStarted() {
        println("AdMob onRewardedVideoStarted")

    }

    // A failed load is only logged, and no new load is started here.
    override fun onRewardedVideoAdFailedToLoad(p0: Int) {
        println("AdMob onRewardedVideoAdFailedToLoad")

    }

}
