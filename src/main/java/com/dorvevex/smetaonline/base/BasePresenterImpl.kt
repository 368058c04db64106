/*
 * Shared presenter base that holds its view weakly, exposes the view's navigator, the stored
 * profile and login state, and turns failures into user messages. onError sorts a throwable into
 * network, timeout, HTTP or other cases and ends in one private overload that shows the text or a
 * generic error. updateZoneList prepares an outlay's zones for the zone providers.
 */
package com.dorvevex.smetaonline.base

import android.content.Context

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.models.error.ApiError
import com.dorvevex.smetaonline.data.provider.ContextProvider
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayZonesProvider

import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

abstract class BasePresenterImpl<V : BaseView> : BasePresenter<V> {

  protected val navigator: ViewNavigator?
    get() = view?.navigator

  /**
   * Held weakly so a presenter outliving its screen does not keep it alive; view and navigator
   * read null after detachView or collection.
   */
  private var viewRef: WeakReference<V>? = null
  private var viewNavigator: AbstractViewNavigator? = null
  private val objectMapper: Gson by ObjectMapperProvider()
  protected val localStorage: SmetaLocalStorage by LocalStorageProvider()
  protected val applicationContext: Context by ContextProvider()

  override fun attachView(view: V) {
    viewRef = WeakReference(view)
  }

  override fun detachView() {
    viewRef?.clear()
  }

  val myProfile: UserProfile?
    get() = localStorage.readMyProfile()

  override fun isLogin(): Boolean = localStorage.isLogin()

  override fun initialise() {
    view?.initialiseView()
  }

  override val view: V?
    get() = viewRef?.get()

  fun showFragmentWrapperActivity(
      context: Context,
      fragment: Fragment,
      hideToolbar: Boolean = false
  ) {
    navigator?.showFragmentWrapperActivity(context, fragment, hideToolbar)
  }

  override fun onError(throwable: Throwable) {
    // Each network case passes a String, which resolves to the private CharSequence overload; if
    // the view supplies no such text, nothing is shown.
    when (throwable) {
      is UnknownHostException ->
        view?.networkErrorMessage?.let { onError(it) }
      is ConnectException ->
        view?.networkErrorMessage?.let { onError(it) }
      is SocketTimeoutException ->
        view?.timeoutExceptionMessage?.let { onError(it) }
      is HttpException ->
        onHttpException(throwable)
      else ->
        onError(throwable.message)
    }
  }

  private fun onError(message: CharSequence?) {
    view?.let {
      if (message != null) {
        it.showMessage(message)
      } else {
        it.showUnknownErrorMessage()
      }
    }
  }

  private fun onHttpException(exception: HttpException) {
    try {
      // Takes the message field of the JSON error body read as ApiError; with no response, no body
      // or a null message it falls back to the HTTP status message.
      val message = exception.response()
          ?.errorBody()
          ?.let { objectMapper.fromJson(it.string(), ApiError::class.java)?.message ?: exception.message() }
          ?: exception.message()

      onError(message)
    } catch (e: Exception) {
      // A body that is not a JSON error still shows the HTTP status message.
      e.printStackTrace()
      onError(exception.message())
    }
  }

  protected fun updateZoneList(outlay: Outlay) {
    // Example: an outlay with zones A and B yields [General (id 0), A, B]; with no zone list it
    // yields just [General]. The selected zone is reset afterwards.
    val zones: MutableList<SmetaZone> = outlay.zoneList?.toMutableList() ?: mutableListOf()
    zones.add(
        0, SmetaZone(0,
        applicationContext.getString(R.string.general), ZoneIcon.GENERAL)
    )
    OutlayZonesProvider.inject { zones }
    OutlaySelectedZoneProvider.resetSelectedZone()
  }
}
