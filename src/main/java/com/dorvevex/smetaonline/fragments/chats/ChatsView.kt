/*
 * The presenter calls these to show group chats, show invites and toggle the Ptr indicator.
 */
package com.dorvevex.smetaonline.fragments.chats

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.ChatInvite
import com.dorvevex.smetaonline.data.models.GroupChat

interface ChatsView : BaseView {
    fun showItems(items: List<GroupChat>)
    fun showPtrIndicator(visible: Boolean)

    fun showInvites(list: List<ChatInvite>)
}
