/*
 * Holds only the id of a chat to open, as an event.
 */
package com.dorvevex.smetaonline.data

class OpenChatEvent(
    val chatId: Int
)
