/*
 * Builds the navigation action from contact search to user details, carrying the tapped user as
 * its only argument; callers reach it through the companion factory.
 */
package com.dorvevex.smetaonline.fragments.contacts.search

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.SmetaUser
import java.io.Serializable

class ContactsSearchFragmentDirections private constructor() {
  private data class ActionContactsSearchFragmentToUserDetailsFragment(
    val smetaUser: SmetaUser
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_contactsSearchFragment_to_userDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable wins when SmetaUser is both. The bundle key must match the argument name the
      // destination reads, and any other type throws when the arguments are requested.
      if (Parcelable::class.java.isAssignableFrom(SmetaUser::class.java)) {
        result.putParcelable("smetaUser", this.smetaUser as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(SmetaUser::class.java)) {
        result.putSerializable("smetaUser", this.smetaUser as Serializable)
      } else {
        throw UnsupportedOperationException(SmetaUser::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionContactsSearchFragmentToUserDetailsFragment(smetaUser: SmetaUser): NavDirections =
        ActionContactsSearchFragmentToUserDetailsFragment(smetaUser)
  }
}
