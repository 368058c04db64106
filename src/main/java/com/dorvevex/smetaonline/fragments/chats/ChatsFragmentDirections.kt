/*
 * Builds the navigation action from the chat list to the chat details screen and carries the
 * chosen GroupChat with it. Callers get a NavDirections from the companion factory. The private
 * data class supplies the action id and packs the chat into a Bundle under the "groupChat" key
 * when navigation asks for the arguments.
 */
package com.dorvevex.smetaonline.fragments.chats

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.GroupChat
import java.io.Serializable

class ChatsFragmentDirections private constructor() {
    private data class ActionChatsFragmentToChatDetailsFragment(val groupChat: GroupChat) : NavDirections {
        override fun getActionId(): Int = R.id.action_chatsFragment_to_chatDetailsFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Parcelable is checked first, so a type that implements both interfaces is stored as
            // Parcelable. The test is made on the class, not on the instance, so every chat takes
            // the same branch.
            if (Parcelable::class.java.isAssignableFrom(GroupChat::class.java)) {
                result.putParcelable("groupChat", this.groupChat as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(GroupChat::class.java)) {
                result.putSerializable("groupChat", this.groupChat as Serializable)
            } else {
                // This fails when getArguments runs, not when the action is created.
                throw UnsupportedOperationException(GroupChat::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionChatsFragmentToChatDetailsFragment(groupChat: GroupChat): NavDirections =
            ActionChatsFragmentToChatDetailsFragment(groupChat)
    }
}
