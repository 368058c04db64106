/*
 * Loads contacts and sends chat invites for the contacts view. Each request runs through a
 * use-case object, and results come back through BaseObservable callbacks. Both use-case objects
 * are disposed together when subscriptions are dropped.
 */
package com.dorvevex.smetaonline.fragments.contacts.list

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.domain.chats.GroupChatUseCases
import com.dorvevex.smetaonline.domain.contacts.ContactsUseCases
import com.dorvevex.smetaonline.data.ext.toInt

class ContactsListPresenter : BasePresenterImpl<ContactsListView>() {
    private val useCases = ContactsUseCases()
    private val groupChatUseCases = GroupChatUseCases()

    /**
     * Nothing is delivered when no view is attached.
     */
    private val showContacts: (List<SmetaUser>) -> Unit = {
        view?.showItems(it)
    }

    /**
     * The flag is passed on as a number through toInt.
     */
    fun getContactList(withTemplates: Boolean) {
        useCases.execute(BaseObservable(this, showContacts),
            useCases.getContactList(withTemplates.toInt()))
    }

    fun inviteToChat(selectedUsers: List<SmetaUser>, chat: GroupChat) {
        // An empty pick sends nothing and leaves the screen open.
        if (selectedUsers.isEmpty()) return

        // Ids are joined into a bracketed list, so users 3 and 7 give "[3,7]".
        val usersIds = selectedUsers.map { it.id }.joinToString(
            prefix = "[",
            postfix = "]",
            separator = ","
        )

        // The screen closes from this callback, once the invite call delivers its result.
        groupChatUseCases.execute(BaseObservable(this, {
            navigator?.closeView()
        }), groupChatUseCases.inviteToChat(
            usersIds,
            chatId = chat.id
        ))
    }

    fun onUserClick(user: SmetaUser): Unit? = navigator?.showUserDetailsView(user)

    override fun disposeSubscriptions() {
        useCases.dispose()
        groupChatUseCases.dispose()
    }
}
