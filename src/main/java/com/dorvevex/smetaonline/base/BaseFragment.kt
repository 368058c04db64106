/*
 * Base fragment that wraps each subclass layout in a FrameLayout with a centered progress bar,
 * binds views with ButterKnife, and pushes its title into the MainActivity action bar and the
 * current navigation destination. Creation order matters: onCreate injects arguments before
 * reading getTitle(), and onCreateView must build the container before showProgressIndicator
 * works. A showcase overlay is tracked so it can be hidden on stop and view destruction.
 * checkSubscribe gates features on a local-storage flag and raises at most one blocking
 * subscription dialog at a time.
 */
package com.dorvevex.smetaonline.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import butterknife.ButterKnife

import com.github.amlcurran.showcaseview.ShowcaseView
import com.hannesdorfmann.fragmentargs.FragmentArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.util.ui.initShowcaseView

abstract class BaseFragment : Fragment() {

    /**
     * Assigned in createContentView, so calling showProgressIndicator before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar

    private val localStorage: SmetaLocalStorage by LocalStorageProvider()

    val navigator by lazy { FragmentViewNavigator(this) }

    /**
     * Only the most recently loaded overlay is kept, so hideShowcase reaches just that one.
     */
    private var showcaseView: ShowcaseView? = null

    /**
     * Blocks a second dialog while one is up; the dialog's button or cancel listener clears it.
     */
    protected var isShowSubscribeAlert = false
    protected var subscribeDialog: AlertDialog? = null

    /**
     * Layout resource id; 0 yields just the container with its progress bar.
     */
    abstract fun getLayout(): Int

    abstract fun getTitle(): CharSequence?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before getTitle() below, so a title built from injected arguments sees them.
        FragmentArgs.inject(this)
        setHasOptionsMenu(true)
        // Passing false skips the deferred toolbar menu rebuild at creation.
        updateTitle(getTitle(), false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.onResumeFragment()
    }

    open fun onHideShowCase() {}

    /**
     * Does nothing unless the host is a MainActivity; the title is set at once, while the menu
     * rebuild is posted 100 ms later on the calling thread's looper.
     */
    fun updateTitle(title: CharSequence?, updateMenu: Boolean = true) {
        (activity as? MainActivity)?.let {
            it.supportActionBar?.title = title
            Handler().postDelayed({
                if(updateMenu) {
                    it.toolbar?.let { onCreateFragmentContainerOptionsMenu(it) }
                }
            }, 100)
            // findNavController throws IllegalStateException when the fragment isn't inside a
            // NavHost.
            findNavController().currentDestination?.let { it.label = title }
        }
    }

    /**
     * Called from updateTitle's delayed callback; the default leaves the toolbar menu empty.
     */
    open fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        toolbar.menu.clear()
    }

    /**
     * The shown overlay is stored so onStop and onDestroyView can dismiss it; onHideShowCase is
     * its hide callback.
     */
    fun loadShowCase(view: View, showCase: ShowCase) {
        showcaseView = initShowcaseView(view, showCase, this::onHideShowCase).apply { show() }
    }

    fun loadShowCase(viewId: Int, showCase: ShowCase) {
        showcaseView = initShowcaseView(viewId, showCase, this::onHideShowCase).apply { show() }
    }

    fun hideShowcase() {
        showcaseView?.hide()
    }

    /**
     * Hidden before super so the overlay doesn't outlive the visible fragment.
     */
    override fun onStop() {
        hideShowcase()
        super.onStop()
    }

    override fun onDestroyView() {
        hideShowcase()
        super.onDestroyView()
    }

    /**
     * The container argument is ignored; the wrapping FrameLayout is returned unattached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createContentView(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound against the wrapping FrameLayout, which contains the inflated layout's views.
        ButterKnife.bind(this, view)
    }

    private fun createContentView(inflater: LayoutInflater): FrameLayout {
        val view = FrameLayout(inflater.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (getLayout() != 0) {
            inflater.inflate(getLayout(), view)
        }
        // Added after inflation, so as the last FrameLayout child it draws above the content.
        progressBar = addProgressBar(view)
        return view
    }

    private fun addProgressBar(view: FrameLayout): ProgressBar {
        val progressBar = ProgressBar(view.context)
        progressBar.visibility = View.INVISIBLE
        // getDimension returns pixels as a float, truncated here to a square size.
        val progressSize = progressBar.resources.getDimension(R.dimen.progress_bar_size).toInt()
        val layoutParams = FrameLayout.LayoutParams(progressSize, progressSize)
        layoutParams.gravity = Gravity.CENTER
        view.addView(progressBar, layoutParams)
        return progressBar
    }

    protected fun toast(messageRes: Int) = toast(getString(messageRes))

    protected fun toast(message: CharSequence?) {
        // A 60-character message gets LENGTH_LONG; null or exactly 50 characters gets
        // LENGTH_SHORT.
        val length = if (message != null && message.length > 50) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(context, message, length).show()
    }

    fun showProgressIndicator(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Works on the child fragment manager, not the activity or navigation back stack.
     */
    fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    fun haveFragmentInBackStack() : Boolean {
        return childFragmentManager.backStackEntryCount > 0
    }

    fun hideKeyboard(view: View) {
        val imm = requireContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Returns the stored subscription flag; checkSubscribe(false) with an inactive subscription
     * returns false without any dialog.
     */
    protected fun checkSubscribe(withBlockAlert: Boolean = true): Boolean {
        if (!localStorage.isSubscribeActive) {
            if (withBlockAlert) {
                buildAlertMessageNoSubscribe()
            }
            return false
        } else {
            return true
        }
    }

    /**
     * setCancelable(false) keeps back press and outside taps from cancelling, so the cancel
     * listener only fires on a programmatic cancel. The button handler uses a plain cast, so the
     * host must be a MainActivity.
     */
    private fun buildAlertMessageNoSubscribe() {
        if (!isShowSubscribeAlert) {
            isShowSubscribeAlert = true
            val builder = AlertDialog.Builder(requireContext())
                .setTitle(R.string.warning)
                .setMessage(R.string.need_subscribe)
                .setCancelable(false)
                .setOnCancelListener {
                    isShowSubscribeAlert = false
                }
            builder.setPositiveButton(R.string.menu_title_menu) { _, _ ->
                isShowSubscribeAlert = false
                (activity as MainActivity).navigateToTab(4)
            }
            subscribeDialog = builder.create()
            subscribeDialog?.show()
        }
    }
}
