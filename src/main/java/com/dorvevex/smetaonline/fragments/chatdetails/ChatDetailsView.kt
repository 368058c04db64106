/*
 * Contract for a chat details screen: its presenter replaces or appends messages and passes it the
 * current user's profile.
 */
package com.dorvevex.smetaonline.fragments.chatdetails

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.models.SmetaUser

interface ChatDetailsView : BaseView {
        fun showItems(list: List<ChatMessage>)

        fun addItems(list: List<ChatMessage>)
        fun addItem(item: ChatMessage)
        fun receiveMyProfile(profile: SmetaUser)
}
