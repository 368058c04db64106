/*
 * Base MVP fragment whose presenter is created once in onCreate but attached and initialised in
 * each onViewCreated. The view is detached in onDestroyView while subscriptions are disposed only
 * in onDestroy, so one presenter lives across view recreations and initialise() runs again for
 * each new view.
 */
package com.dorvevex.smetaonline.base

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.util.ui.hideKeyboard

abstract class BaseMvpFragment<P : BasePresenterImpl<V>, V : BaseView> : BaseFragment(), BaseView {

    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getFragmentPresenter is called once per fragment instance, not per view.
        presenter = getFragmentPresenter()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so ButterKnife has bound views before initialise() runs.
        initPresenter()
    }

    private fun initPresenter() {
        presenter.attachView(getPresenterView())
        presenter.initialise()
    }


    @Suppress("UNCHECKED_CAST")
    private fun getPresenterView(): V = this as V

    override fun runOnUiThread(action: Runnable) {
        // If the fragment is detached, the action is dropped.
        activity?.runOnUiThread(action)
    }

    override fun showMessage(message: CharSequence) = toast(message)

    override fun showMessage(@StringRes stringId: Int) = toast(stringId)

    override fun showUnauthorizedErrorMessage() = toast(R.string.unauthorized_error)

    override fun showUnknownErrorMessage() = toast(R.string.unknown_error_message)

    override val networkErrorMessage: String get() = getString(R.string.network_error_message)

    override val timeoutExceptionMessage: String get() = getString(R.string.timeout_error_message)

    /**
     * Does nothing when the fragment has no host activity.
     */
    override fun closeView() {
        activity?.let {
            it.hideKeyboard()
            it.onBackPressed()
        }
    }

    override fun onDestroyView() {
        // Subscriptions are kept here; the view reattaches on the next onViewCreated.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.disposeSubscriptions()
        super.onDestroy()
    }

    protected abstract fun getFragmentPresenter(): P

}
