/*
 * Base MVP activity that takes its presenter from the subclass in onCreate, attaches itself as the
 * view and initialises it. BaseView message calls become toasts or string resources, and onDestroy
 * disposes subscriptions and detaches before super.
 */
package com.dorvevex.smetaonline.base

import android.os.Bundle

import androidx.annotation.StringRes

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.util.ui.hideKeyboard

abstract class BaseMvpActivity<P : BasePresenterImpl<V>, V : BaseView> : BaseActivity(), BaseView {

    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before initPresenter, which reads it.
        presenter = getActivityPresenter()
        initPresenter()
    }

    private fun initPresenter() {
        presenter.attachView(getPresenterView())
        presenter.initialise()
    }

    /**
     * The cast is unchecked, so subclasses must implement the V their presenter expects.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getPresenterView(): V = this as V

    override fun showMessage(message: CharSequence) = toast(message)

    override fun showMessage(@StringRes stringId: Int) = toast(stringId)

    override fun showUnauthorizedErrorMessage() = toast(R.string.unauthorized_error)

    override fun showUnknownErrorMessage() = toast(R.string.unknown_error_message)

    override val networkErrorMessage: String get() = getString(R.string.network_error_message)

    override val timeoutExceptionMessage: String get() = getString(R.string.timeout_error_message)

    /**
     * The keyboard is hidden before back navigation.
     */
    override fun closeView() {
        hideKeyboard()
        onBackPressed()
    }

    override fun onDestroy() {
        presenter.disposeSubscriptions()
        presenter.detachView()
        super.onDestroy()
    }

    protected abstract fun getActivityPresenter(): P
}
