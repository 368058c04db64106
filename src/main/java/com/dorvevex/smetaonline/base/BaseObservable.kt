package com.dorvevex.smetaonline.base

import io.reactivex.observers.DisposableSingleObserver

/**
 * Single observer that toggles the view's progress indicator and routes errors to both errorFun
 * and the presenter.
 */
class BaseObservable<T, in V : BaseView>(private val presenter: BasePresenter<V>,
                                         private val viewFun: (T) -> Unit,
                                         private val withProgress: Boolean = true,
                                         private val errorFun: ((Throwable) -> Unit)? = null)
    :DisposableSingleObserver<T>() {

    override fun onStart() {
        super.onStart()
        if (withProgress) {
            // A null view, such as after detach, skips the progress update without failing.
            presenter.view?.showProgressIndicator(true)
        }
    }

    override fun onSuccess(response: T) {
        if (withProgress) {
            presenter.view?.showProgressIndicator(false)
        }
        viewFun.invoke(response)
    }

    override fun onError(throwable: Throwable) {
        if (withProgress) {
            presenter.view?.showProgressIndicator(false)
        }
        // The custom handler runs first; the presenter's generic handling always runs afterwards
        // as well.
        errorFun?.invoke(throwable)
        presenter.onError(throwable)
    }
}
