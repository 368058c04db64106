/*
 * Loads the user's notification preferences and sends each change to the server. On initialise it
 * shows the locally stored profile if there is one, or else fetches it from the server and caches
 * it. userProfile holds the in-memory copy. Each update method sends one flag through
 * EditProfileUseCase. Only on success does it change the matching field of that copy and write the
 * copy back to local storage, so the stored profile follows what the server accepted.
 */
package com.dorvevex.smetaonline.fragments.menu.settings.notifications

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.domain.signup.EditProfileUseCase
import com.dorvevex.smetaonline.data.ext.toInt

class NotificationsSettingsPresenter : BasePresenterImpl<NotificationsSettingsView>() {

    private val useCases: EditProfileUseCase = EditProfileUseCase()

    private var userProfile: UserProfile? = null
    /**
     * Every update method uses this to persist the in-memory copy after a successful change.
     */
    private val updateProfile = fun (offline: UserProfile?) { localStorage.writeMyProfile(offline) }

    override fun initialise() {
        view?.initialiseView()

        // 1. Get offline
        localStorage.readMyProfile()?.let {
            userProfile = it
            view?.showSettings(it)
        }
        // 2. Get from server
            ?: fetchMyProfile()
    }

    private fun fetchMyProfile() {
        // On success the profile becomes the in-memory copy and is shown, while doOnSuccess also
        // writes it to local storage as it arrives.
        useCases.execute(BaseObservable<UserProfile>(this, { myProfile ->
            userProfile = myProfile
            view?.showSettings(myProfile)
        }, true), useCases.getMyProfile().doOnSuccess{ profile ->
            localStorage.writeMyProfile(profile)
        })
    }

    /**
     * Only the news flag is sent. If no profile has been loaded, the field update is skipped and
     * updateProfile receives null.
     */
    fun updatePushNewsEnabled(enable: Boolean) {
        useCases.execute(BaseObservable<MessageResponse>(this, { success ->
            userProfile?.ntfNews = enable.toInt()
            updateProfile(userProfile)
        }, true), useCases.setEnabledNotification(news = enable))
    }

    fun updatePushDocumentEnabled(enable: Boolean) {
        useCases.execute(BaseObservable<MessageResponse>(this, { success ->
            userProfile?.ntfDocument = enable.toInt()
            updateProfile(userProfile)
        }, true), useCases.setEnabledNotification(document = enable))
    }

    fun updatePushContactEnabled(enable: Boolean) {
        useCases.execute(BaseObservable<MessageResponse>(this, { success ->
            userProfile?.ntfContact = enable.toInt()
            updateProfile(userProfile)
        }, true), useCases.setEnabledNotification(contact = enable))
    }

    fun updatePushMessageEnabled(enable: Boolean) {
        useCases.execute(BaseObservable<MessageResponse>(this, { success ->
            userProfile?.ntfMessage = enable.toInt()
            updateProfile(userProfile)
        }, true), useCases.setEnabledNotification(message = enable))
    }

    fun updatePushUpdatesEnabled(enable: Boolean) {
        useCases.execute(BaseObservable<MessageResponse>(this, { success ->
            userProfile?.ntfUpdate = enable.toInt()
            updateProfile(userProfile)
        }, true), useCases.setEnabledNotification(update = enable))
    }

    fun updatePushCalendarEnabled(enable: Boolean) {
        useCases.execute(BaseObservable<MessageResponse>(this, { success ->
            userProfile?.ntfCalendar = enable.toInt()
            updateProfile(userProfile)
        }, true), useCases.setEnabledNotification(calendar = enable))
    }

    /**
     * Disposes the one use case that every request of this presenter goes through.
     */
    override fun disposeSubscriptions() {
        useCases.dispose()
    }

}
