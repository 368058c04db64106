/*
 * Presenter contract: view attach and detach, login check, error handling, subscription disposal
 * and setup.
 */
package com.dorvevex.smetaonline.base

interface BasePresenter<V : BaseView> {
  fun isLogin(): Boolean
  fun attachView(view: V)
  fun detachView()
  val view: V?
  fun onError(throwable: Throwable)
  fun disposeSubscriptions()
  fun initialise()
}
