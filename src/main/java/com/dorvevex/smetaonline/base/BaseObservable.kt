/*
 * Subscriber for RxJava Singles built in presenters: onStart shows the indicator and exactly one
 * of onSuccess or onError hides it, reaching the view through presenter.view so a detached view
 * skips it.
 */
package com.dorvevex.smetaonline.base

import io.reactivex.observers.DisposableSingleObserver

/**
 * Single observer that toggles the view's progress indicator and routes errors to both onError
 * and the presenter.
 */
class BaseObservable<T>(private val presenter: BasePresenter<*>,
                                         private val onSuccess: (T) -> Unit,
                                         private val withProgress: Boolean = true,
                                         private val onError: ((Throwable) -> Unit)? = null)
    :DisposableSingleObserver<T>() {

    override fun onStart() {
        super.onStart()
        if (withProgress) {
            presenter.view?.showProgressIndicator(true)
        }
    }

    override fun onSuccess(response: T) {
        if (withProgress) {
            presenter.view?.showProgressIndicator(false)
        }
        // The indicator is hidden before the callback, so a callback starting a new request can
        // show it again.
        onSuccess.invoke(response)
    }

    override fun onError(throwable: Throwable) {
        if (withProgress) {
            presenter.view?.showProgressIndicator(false)
        }
        // The optional callback runs first, then the presenter's general error handling also runs.
        onError?.invoke(throwable)
        presenter.onError(throwable)
    }
}
