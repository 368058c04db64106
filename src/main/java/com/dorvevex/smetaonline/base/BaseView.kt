/*
 * Contract a screen implements for presenters: error texts and navigator, message and progress
 * display, UI-thread execution, closing and initial setup.
 */
package com.dorvevex.smetaonline.base

interface BaseView {
  val timeoutExceptionMessage: String?
  val networkErrorMessage: String?
  val navigator: ViewNavigator

  fun closeView()
  fun showMessage(stringId: Int)
  fun showMessage(message: CharSequence)
  fun showUnknownErrorMessage()
  fun showUnauthorizedErrorMessage()

  fun showProgressIndicator(show: Boolean)
  fun runOnUiThread(toRun: Runnable)
  fun initialiseView()
}
