/*
 * Turns menu events into navigation, logout and showcase decisions. Each click handler calls the
 * navigator with a null-safe call, so nothing happens when no navigator is set. Logout first
 * requests deletion of notifications through HelpUseCase. Only in the result callback does it
 * clear the stored token and user info and open sign-in.
 */
package com.dorvevex.smetaonline.fragments.menu

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.domain.help.HelpUseCase

class MenuPresenter : BasePresenterImpl<MenuView>() {

    // Base Use Cases
    private val helpUseCase = HelpUseCase()

    override fun disposeSubscriptions() {
    }

    fun onProfileClick() {
        // Without a loaded profile, the profile click is ignored.
        myProfile?.let {
            navigator?.showUserDetailsView(it)
        }
    }

    fun onNewsClick() {
        navigator?.showNewsView()
    }

    fun onNotificationsClick() {
        navigator?.showNotificationsView()
    }

    fun onSettingsClick() {
        navigator?.showSettingsView()
    }

    fun onDeveloperContactsClick() {
        navigator?.showDeveloperContactsView()
    }

    fun onFAQClick() {
        navigator?.showFAQView()
    }

    fun logoutClick() {
        // The reset and the move to sign-in sit in the callback, so they run only after
        // deleteNotifications delivers a result.
        helpUseCase.execute(
            BaseObservable(
                this,
                { _ ->
                    localStorage.resetTokenAndUserInfo()
                    navigator?.showSignInView()
                },
                true
            ),
            helpUseCase.deleteNotifications()
        )
    }

    fun checkShowCase() {
        // The showcase is requested only while local storage reports it as not yet viewed.
        if(!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_14)) {
            view?.showSubscribeShowcase()
        }
    }
}
