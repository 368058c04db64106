/*
 * Shows chat messages with one of two row layouts for each message, chosen by comparing the
 * author's id with the id in smetaUser. getItemViewType makes that choice, newViewHolder turns the
 * type into a layout, and each holder fills in the avatar, name, text and time from its message.
 */
package com.dorvevex.smetaonline.fragments.chatdetails

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.bumptech.glide.request.RequestOptions
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.base.GlideApp
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.models.SmetaUser

class ChatMessagesAdapter : BaseAdapter<ChatMessage, ChatMessagesAdapter.ViewHolder>() {
    companion object {
        const val MY_MESSAGE = 1
        const val ANOTHER_MESSAGE = 0
    }

    /**
     * While this is null, every row uses the other-user layout. It is a plain property, so
     * assigning it does not refresh rows that are already shown.
     */
    var smetaUser: SmetaUser? = null

    override fun getItemViewType(position: Int): Int {
        val chatMessage = getItem(position)
        // For example, smetaUser.id 7 and user.id 7 give MY_MESSAGE, while user.id 9 gives
        // ANOTHER_MESSAGE.
        if (chatMessage != null && smetaUser != null && smetaUser!!.id == chatMessage.user?.id) {
            return MY_MESSAGE
        }
        return ANOTHER_MESSAGE
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any type other than MY_MESSAGE falls through to the other-user layout.
        val layout = when (viewType) {
            MY_MESSAGE -> R.layout.list_item_chat_my
            else -> {
                R.layout.list_item_chat_another
            }
        }
        return ViewHolder(layout, parent)
    }

    inner class ViewHolder(@LayoutRes layoutRes: Int, parent: ViewGroup) :
            BaseViewHolder<ChatMessage>(layoutRes, parent) {
        @SuppressLint("SetTextI18n")
        override fun updateView(item: ChatMessage) {
            // The same holder binds both layouts, so each layout must contain all four views
            // looked up here. A null or failing avatar URL shows the launcher icon, and the image
            // is cropped to fill and then cut to a circle.
            GlideApp.with(context)
                    .load(item.user?.avatarUrl)
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.circleCropTransform())
                    .into(itemView.findViewById<ImageView>(R.id.avatarImageView))
            itemView.findViewById<TextView>(R.id.userNameTextView).text = item.user?.firstName
            itemView.findViewById<TextView>(R.id.messageTextView).text = item.message
            itemView.findViewById<TextView>(R.id.messageTimeTextView).text = item.viewTime
        }
    }
}
