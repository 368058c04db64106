/*
 * Lists group chats. Each row shows the chat title above a nested list of the chat's users, fed by
 * that row's own avatar adapter.
 */
package com.dorvevex.smetaonline.fragments.chats

import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.GroupChat

class ChatsAdapter : BaseAdapter<GroupChat, ChatsAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_chat, parent)
    }

    inner class ViewHolder(@LayoutRes itemLayout: Int, parent: ViewGroup) :
            BaseViewHolder<GroupChat>(itemLayout, parent) {
        /**
         * Each holder gets one avatar adapter, attached once in init and refilled on every bind.
         * The nested list's adapter is therefore set once per row view, not once per chat.
         */
        private val usersAvatarsAdapter = UsersAvatarsAdapter()

        init {
            itemView.findViewById<RecyclerView>(R.id.usersRecyclerView).adapter = usersAvatarsAdapter
        }

        override fun updateView(item: GroupChat) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.chatTitle
            // A null users list shows no avatars, so a recycled row drops those of the chat it
            // showed before.
            usersAvatarsAdapter.setItems(item.users ?: listOf())
        }
    }
}
