/*
 * Pairs a chat id and its new message with a callback that generates a notification.
 */
package com.dorvevex.smetaonline.data

import com.dorvevex.smetaonline.data.models.ChatMessage

class NewMessageEvent(
    val chatId: Int,
    val chatMessage: ChatMessage,
    val generateNotification: () -> Unit
)
