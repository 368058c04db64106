/*
 * Fills a ChatsView with group chats and then pending chat invites, and handles accepting,
 * rejecting and opening chats. Every chat-list load, whether it succeeds or fails, goes on to
 * request invites. The indicator turned on at the start therefore stays visible until the invite
 * request ends. One shared GroupChatUseCases runs all requests, and disposeSubscriptions releases
 * them.
 */
package com.dorvevex.smetaonline.fragments.chats

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.ChatInvite
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.domain.chats.GroupChatUseCases

class ChatsPresenter : BasePresenterImpl<ChatsView>() {

    private val useCases = GroupChatUseCases()

    /**
     * The invite request starts before the chats are shown, so the indicator remains on.
     */
    private val showChatList: (List<GroupChat>) -> Unit = {
        getChatInviteList()
        view?.showItems(it)
    }

    private val showInviteChatList: (List<ChatInvite>) -> Unit = {
        view?.showPtrIndicator(false)
        view?.showInvites(it)
    }

    fun getChatList() {
        view?.showPtrIndicator(true)
        // Invites are still loaded on error, and their callbacks hide the indicator.
        useCases.execute(
            BaseObservable(this, showChatList, false,
                onError = { getChatInviteList() }
            ),
            useCases.getChatList()
        )
    }

    fun getChatInviteList() {
        view?.showPtrIndicator(true)
        // Both success and error turn the indicator off.
        useCases.execute(
            BaseObservable(this, showInviteChatList, false,
                onError = { view?.showPtrIndicator(false) }
            ),
            useCases.getChatInviteList()
        )
    }

    /**
     * After a successful accept, the chats and then the invites are reloaded.
     */
    fun onAcceptClick(chatInvite: ChatInvite) {
        useCases.execute(
            BaseObservable(this, { getChatList() }),
            useCases.acceptInviteToChat(chatInvite.id))
    }

    fun onRejectClick(chatInvite: ChatInvite) {
        useCases.execute(
            BaseObservable(this, { getChatList() }),
            useCases.rejectChatInvite(chatInvite.id))
    }

    fun onChatClick(groupChat: GroupChat) {
        navigator?.showChatDetailsView(groupChat)
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }
}
