/*
 * Handles the contacts menu actions. Navigation requests go through navigator. Creating a group
 * chat and sending an email request run through use-case objects, and their results arrive in
 * BaseObservable callbacks. Both use cases are owned by this presenter and disposed in
 * disposeSubscriptions.
 */
package com.dorvevex.smetaonline.fragments.contacts.menu

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.domain.chats.GroupChatUseCases
import com.dorvevex.smetaonline.domain.contacts.ContactsUseCases

class ContactsMenuPresenter : BasePresenterImpl<ContactsMenuView>() {
    private val groupChatUseCases = GroupChatUseCases()
    private val contactsUseCases = ContactsUseCases()

    override fun initialise() {
        super.initialise()
    }

    fun onClickCreateTemplate() = navigator?.showCreateTemplateFragment()

    /**
     * On success, the message carried by the result is shown through the view.
     */
    fun sendEmailRequest(email: String) {
        contactsUseCases.execute(
            BaseObservable(
                this,
                onSuccess = {
                    view?.showMessage(message = it.message)
                }
            ),
            contactsUseCases.sendEmailRequest(email)
        )
    }

    fun onClickSearchContact() = navigator?.showContactsSearchView()

    /**
     * A successful createChat result is passed directly to the invite screen.
     */
    fun onClickCreateGroupChat(name: String) {
        groupChatUseCases.execute(
            BaseObservable(
                this,
                onSuccess = {
                    navigator?.showInviteToChatContacts(it)
                }
            ),
            groupChatUseCases.createChat(name)
        )
    }

    fun onShowContactsRequests() = navigator?.showContactRequestsFragment()

    fun onHideShowCase() {
        checkShowCase()
    }

    /**
     * Checks the keys in a fixed order and shows only the first one not yet viewed. For example,
     * if 16 and 17 are recorded as viewed, only the find-contact highlight is shown. When all five
     * are viewed, nothing is shown.
     */
    fun checkShowCase() {
        if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_16))
            view?.showCreateTemplateShowcase()
        else if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_17))
            view?.showInviteContactShowcase()
        else if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_18))
            view?.showFindContactShowcase()
        else if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_19))
            view?.showCreateGroupShowcase()
        else if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_20))
            view?.showContactRequestsShowcase()
    }

    override fun disposeSubscriptions() {
        groupChatUseCases.dispose()
        contactsUseCases.dispose()
    }
}
