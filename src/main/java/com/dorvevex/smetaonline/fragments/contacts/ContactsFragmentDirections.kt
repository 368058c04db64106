/*
 * Builds the NavDirections for each action that leaves the contacts screen. Three actions carry no
 * arguments and use ActionOnlyNavDirections. The two that carry an argument use private data
 * classes that put a GroupChat or a SmetaUser into a Bundle under a fixed key. The receiving
 * screen must read that same key; for example, UserDetailsFragmentArgs.fromBundle reads
 * "smetaUser". Because these are data classes, two directions with equal arguments compare equal.
 */
package com.dorvevex.smetaonline.fragments.contacts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.data.models.SmetaUser
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated; callers use only the companion
 * functions.
 */
class ContactsFragmentDirections private constructor() {
  companion object {
    fun actionContactsFragmentToContactsListFragment(groupChat: GroupChat): NavDirections =
        ActionContactsFragmentToContactsListFragment(groupChat)

    fun actionContactsFragmentToContactsSearchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_contactsFragment_to_contactsSearchFragment)

    fun actionContactsFragmentToContactRequestsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_contactsFragment_to_contactRequestsFragment)

    fun actionContactsFragmentToCreateTemplateFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_contactsFragment_to_createTemplateFragment)

    fun actionContactsFragmentToUserDetailsFragment(smetaUser: SmetaUser): NavDirections =
        ActionContactsFragmentToUserDetailsFragment(smetaUser)
  }

  private data class ActionContactsFragmentToContactsListFragment(
    val groupChat: GroupChat
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_contactsFragment_to_contactsListFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The type is checked by reflection each time the Bundle is built. Parcelable is tested
      // first, so a type that implements both interfaces is stored as Parcelable.
      if (Parcelable::class.java.isAssignableFrom(GroupChat::class.java)) {
        result.putParcelable("groupChat", groupChat as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(GroupChat::class.java)) {
        result.putSerializable("groupChat", groupChat as Serializable)
      } else {
        // This runs only when GroupChat implements neither interface, so navigating fails here
        // rather than at the destination.
        throw UnsupportedOperationException(GroupChat::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * This follows the same pattern as the group-chat action. It stores the user under the key
   * "smetaUser", which UserDetailsFragmentArgs.fromBundle reads back.
   */
  private data class ActionContactsFragmentToUserDetailsFragment(
    val smetaUser: SmetaUser
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_contactsFragment_to_userDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(SmetaUser::class.java)) {
        result.putParcelable("smetaUser", smetaUser as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(SmetaUser::class.java)) {
        result.putSerializable("smetaUser", smetaUser as Serializable)
      } else {
        throw UnsupportedOperationException(SmetaUser::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }
}
