/*
 * Drives a user-details screen by loading the signed-in user's own profile, a contact or a
 * template, and turning contact actions, role and status edits and logout into use-case calls.
 * Their results update the view, local storage, navigation or the contact list. getUserProfile
 * must run first, since userProfile and profile are lateinit and every later action reads them.
 * List changes are announced by posting UpdateContactListEvent on the default EventBus.
 */
package com.dorvevex.smetaonline.fragments.contacts.details

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.UpdateContactListEvent
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.domain.contacts.ContactsUseCases
import com.dorvevex.smetaonline.domain.help.HelpUseCase
import com.dorvevex.smetaonline.domain.signup.EditProfileUseCase
import org.greenrobot.eventbus.EventBus

class UserDetailsPresenter : BasePresenterImpl<UserDetailsView>() {

    private val contactsUseCases: ContactsUseCases = ContactsUseCases()
    private val editProfileUseCase: EditProfileUseCase = EditProfileUseCase()
    private val helpUseCase: HelpUseCase = HelpUseCase()
    private lateinit var userProfile: SmetaUser
    private lateinit var profile: UserProfile

    /**
     * Shared result handler for invite, accept, reject and remove: it reloads the same user so the
     * new friend status shows, asks the contact list to refresh and shows the server message.
     */
    private val onFriendStatusUpdate: (MessageResponse) -> Unit = {
        getUserProfile(userProfile)
        EventBus.getDefault().post(UpdateContactListEvent())
        view?.showMessage(it.message)
    }

    fun getUserProfile(user: SmetaUser) {
        userProfile = user
        // Without a cached own profile nothing is loaded, but userProfile is already stored, so
        // isTemplate still works.
        profile = myProfile ?: return
        view?.receiveMyProfile(profile)

        val observable = BaseObservable<SmetaUser>(this, {
            userProfile = it
            // The fetched user keeps the template flag of the user passed in, because isTemplate
            // and the edit requests choose their path from it.
            userProfile.template = user.template
            view?.updateUserInfo(it, profile)
        }, true)

        // Own profile is refreshed and cached; others are loaded as contact or template
        contactsUseCases.execute(observable, when {
            profile.id == user.id -> contactsUseCases.getMyProfile().doOnSuccess {
                localStorage.writeMyProfile(it)
            }.map<SmetaUser> { it }
            !user.template -> contactsUseCases.getUserProfile(user.id)
            else -> contactsUseCases.getTemplateProfile(user.id)
        })
    }

    fun inviteContact(user: SmetaUser) {
        contactsUseCases.execute(BaseObservable(this, onFriendStatusUpdate),
                contactsUseCases.inviteContact(user.id))
    }

    fun acceptInviteContact(user: SmetaUser) {
        contactsUseCases.execute(BaseObservable(this, onFriendStatusUpdate),
                contactsUseCases.acceptInviteContact(user.id))
    }

    fun rejectInviteContact(user: SmetaUser) {
        contactsUseCases.execute(BaseObservable(this, onFriendStatusUpdate),
                contactsUseCases.rejectInviteContact(user.id))
    }

    fun removeContact(user: SmetaUser) {
        contactsUseCases.execute(BaseObservable(this, onFriendStatusUpdate),
                contactsUseCases.removeContact(user.id))
    }

    fun removeTemplate(user: SmetaUser) {
        // Unlike the contact handler, this does not reload the user; after the message and the
        // list refresh the screen is closed.
        contactsUseCases.execute(BaseObservable(this, {
            view?.showMessage(it.message)
            EventBus.getDefault().post(UpdateContactListEvent())
            navigator?.closeView()
        }), contactsUseCases.removeTemplate(user.id))
    }

    private fun isTemplate() = userProfile.template

    fun editRole(accountType: SimplePickItem) {
        // For the signed-in user, the cached own profile takes the new role, is written to local
        // storage and the app returns to the main view. For a template, only the shown template
        // changes, the list refreshes and the screen is redrawn.
        contactsUseCases.execute(BaseObservable<MessageResponse>(this, {
            if (!isTemplate()) {
                profile.apply {
                    roleName = accountType.name
                    role = accountType.id
                }
                localStorage.writeMyProfile(profile)
                navigator?.showMainView()
            } else {
                userProfile.apply {
                    roleName = accountType.name
                    role = accountType.id
                }
                EventBus.getDefault().post(UpdateContactListEvent())
                view?.updateUserInfo(userProfile, profile)
            }
        }), when {
            // The own-profile request carries no user id; the template request names the template
            // by userProfile.id.
            !isTemplate() -> editProfileUseCase.editRole(accountType)
            else -> editProfileUseCase.editRoleTemplate(userProfile.id, accountType)
        })
    }

    fun editStatus(accountStatus: SimplePickItem) {
        // Both branches write the new status into userProfile, and only the template branch
        // refreshes the contact list. In either case the screen is redrawn.
        contactsUseCases.execute(BaseObservable<MessageResponse>(this, {
            if (!isTemplate()) {
                // The screen shows userProfile, so that is the copy that takes the new status.
                userProfile.apply {
                    accountStatusName = accountStatus.name
                    this.accountStatus = accountStatus.id
                }
            } else {
                userProfile.apply {
                    accountStatusName = accountStatus.name
                    this.accountStatus = accountStatus.id
                }
                EventBus.getDefault().post(UpdateContactListEvent())
            }
            view?.updateUserInfo(userProfile, profile)
        }), when {
            !isTemplate() -> editProfileUseCase.editStatus(accountStatus)
            else -> editProfileUseCase.editStatusTemplate(userProfile.id, accountStatus)
        })
    }

    fun editProfileClick(smetaUser: SmetaUser) {
        navigator?.showEditUserInfoView(smetaUser)
    }

    fun logoutClick() {
        // The token and user info are cleared, and the sign-in screen is opened, only after
        // deleting notifications succeeds.
        helpUseCase.execute(BaseObservable<Boolean>(this, {
            localStorage.resetTokenAndUserInfo()
            navigator?.showSignInView()
        }, true), helpUseCase.deleteNotifications())
    }

    override fun disposeSubscriptions() {
        // Each use case holds its own subscriptions, so all three are released here.
        contactsUseCases.dispose()
        editProfileUseCase.dispose()
        helpUseCase.dispose()
    }
}
