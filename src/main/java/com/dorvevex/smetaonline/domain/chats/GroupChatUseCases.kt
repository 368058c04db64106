/*
 * Exposes group chat operations (listing chats and invites, creating and deleting chats, inviting
 * users, answering invites and sending messages), each forwarding its arguments to one
 * serverStorage call inherited from UseCase.
 */
package com.dorvevex.smetaonline.domain.chats

import com.dorvevex.smetaonline.domain.UseCase

import java.util.Collections

class GroupChatUseCases: UseCase() {

    fun getChatList() = serverStorage.getChatList()

    fun getChatInviteList() = serverStorage.getChatInviteList()

    /**
     * Each emitted message list is reversed in place, and that same list object is returned, so
     * its order is the opposite of what serverStorage delivered; lastMessageId, including null, is
     * passed through unchanged.
     */
    fun getChatMessages(chatId: Int, lastMessageId: Int?) = serverStorage.getChatMessageList(chatId, lastMessageId)
        .map {
            Collections.reverse(it)
            it
        }

    fun createChat(name: String) = serverStorage.createChat(name)

    fun inviteToChat(userIds: String, chatId: Int) = serverStorage.inviteToChat(userIds, chatId)

    fun deleteChat(chatId: Int) = serverStorage.deleteChat(chatId)

    fun acceptInviteToChat(chatId: Int) = serverStorage.acceptChatInvite(chatId)

    fun rejectChatInvite(chatId: Int) = serverStorage.rejectChatInvite(chatId)

    fun sendMessage(chatId: Int, text: String) = serverStorage.sendMessage(chatId, text)

}
