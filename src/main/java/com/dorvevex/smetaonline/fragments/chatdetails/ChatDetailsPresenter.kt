/*
 * Loads a chat's messages page by page and sends new ones through GroupChatUseCases, passing
 * results on to the view. A null lastMessageId fetches the first page and replaces the list; any
 * other id fetches the page after that message and appends it. The loading and isLastPage flags
 * gate onScrollLastItem, so only one page request runs at a time and paging stops after an empty
 * page. disposeSubscriptions disposes the use cases.
 */
package com.dorvevex.smetaonline.fragments.chatdetails

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.domain.chats.GroupChatUseCases

@Suppress("EXPERIMENTAL_API_USAGE")
class ChatDetailsPresenter : BasePresenterImpl<ChatDetailsView>() {
    private val useCases = GroupChatUseCases()
    /**
     * Stored by each getChatList call and reused by onScrollLastItem, which receives no chat id of
     * its own.
     */
    private var chatId: Int = 0
    private var isLastPage = false
    private var loading = false

    private val showChatList: (List<ChatMessage>) -> Unit = {
        loading = false
        view?.showItems(it)
    }

    private val addChatList: (List<ChatMessage>) -> Unit = {
        if (it.isEmpty()) isLastPage = true
        loading = false
        view?.addItems(it)
    }

    override fun initialise() {
        super.initialise()
        // Hands the base presenter's profile to the view only when one is present.
        val myProfile: UserProfile? = this.myProfile
        if (myProfile != null) {
            view?.receiveMyProfile(myProfile)
        }
    }

    fun getChatList(chatId: Int, lastMessageId: Int?) {
        this.chatId = chatId
        useCases.execute(
            BaseObservable(this, onSuccess = if (lastMessageId == null) {
                showChatList
            } else {
                addChatList
            }),
            useCases.getChatMessages(chatId, lastMessageId)
        )
        // Cleared again by showChatList or addChatList when a page arrives.
        loading = true
    }

    fun onScrollLastItem(lastMessageId: Int) {
        if (!loading && !isLastPage) getChatList(chatId, lastMessageId)
    }

    fun sendMessage(chatId: Int, text: String) {
        useCases.execute(
            BaseObservable(this, {
                // The sent message reaches the view through addItem, which ignores it if an event
                // already added the same id.
                view?.addItem(it)
            }, false),
            useCases.sendMessage(chatId, text)
        )
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }
}
