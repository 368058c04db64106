/*
 * Lists chat invites and passes each row's accept and reject taps back through the two callbacks
 * given at construction. The caller decides what accepting or rejecting does.
 */
package com.dorvevex.smetaonline.fragments.chats

import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.ChatInvite

class ChatInviteAdapter(private val onAcceptClick: (ChatInvite) -> Unit,
                        private val onRejectClick: (ChatInvite) -> Unit)
    : BaseAdapter<ChatInvite, ChatInviteAdapter.ViewHolder>() {
    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_chat_invite, parent)
    }

    inner class ViewHolder(@LayoutRes itemLayout: Int, parent: ViewGroup) :
            BaseViewHolder<ChatInvite>(itemLayout, parent) {
        override fun updateView(item: ChatInvite) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = item.getInviteTitle(itemView.context)
            // The listeners are set again on every bind, so a recycled row reports the invite it
            // now shows rather than the one it showed before.
            itemView.findViewById<TextView>(R.id.acceptTextView).setOnClickListener { onAcceptClick(item) }
            itemView.findViewById<TextView>(R.id.rejectTextView).setOnClickListener { onRejectClick(item) }
        }
    }
}
