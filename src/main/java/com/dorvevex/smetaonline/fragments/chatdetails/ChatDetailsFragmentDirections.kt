/*
 * Builds the NavDirections for action_contactsFragment_to_contactsListFragment, carrying a
 * GroupChat under the key "groupChat". It uses the same Parcelable-then-Serializable rule as
 * ChatDetailsFragmentArgs. Because the constructor is private, the companion factory is the only
 * entry point.
 */
package com.dorvevex.smetaonline.fragments.chatdetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.GroupChat
import java.io.Serializable

class ChatDetailsFragmentDirections private constructor() {
    companion object {
        fun actionContactsFragmentToContactsListFragment(
            groupChat: GroupChat
        ): NavDirections = ActionContactsFragmentToContactsListFragment(groupChat)
    }

    /**
     * As a data class, two actions with equal groupChat values compare equal.
     */
    private data class ActionContactsFragmentToContactsListFragment(
        val groupChat: GroupChat
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_contactsFragment_to_contactsListFragment

        /**
         * Builds a new Bundle on each call and throws UnsupportedOperationException if GroupChat
         * implements neither interface.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(GroupChat::class.java)) {
                result.putParcelable("groupChat", this.groupChat as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(GroupChat::class.java)) {
                result.putSerializable("groupChat", this.groupChat as Serializable)
            } else {
                throw UnsupportedOperationException(GroupChat::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }
}
