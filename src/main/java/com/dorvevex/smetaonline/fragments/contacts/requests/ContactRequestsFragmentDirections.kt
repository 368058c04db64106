/*
 * Builds the navigation action from the contact requests screen to user details and packs the
 * chosen user into the argument bundle. Callers get it from the companion factory, typed as a
 * plain NavDirections.
 */
package com.dorvevex.smetaonline.fragments.contacts.requests

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.SmetaUser
import java.io.Serializable

class ContactRequestsFragmentDirections private constructor() {
  private data class ActionContactRequestsFragmentToUserDetailsFragment(
    val smetaUser: SmetaUser
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_contactRequestsFragment_to_userDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The check is on the class, so every call takes the same branch, and Parcelable wins if
      // both apply. The bundle key must match the argument name the details screen reads, and a
      // type that is neither throws only when the arguments are requested.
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
    fun actionContactRequestsFragmentToUserDetailsFragment(smetaUser: SmetaUser): NavDirections =
        ActionContactRequestsFragmentToUserDetailsFragment(smetaUser)
  }
}
