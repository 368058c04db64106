/*
 * Carries the single required user argument for the user details screen. toBundle and fromBundle
 * are inverses and share the key "smetaUser". fromBundle throws IllegalArgumentException when the
 * key is absent or holds null, so the screen never gets a null user.
 */
package com.dorvevex.smetaonline.fragments.contacts.details

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.SmetaUser
import java.io.Serializable

data class UserDetailsFragmentArgs(
  val smetaUser: SmetaUser
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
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

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UserDetailsFragmentArgs {
      // Setting the class loader lets the Bundle rebuild a parcelled SmetaUser from the app's own
      // classes, which the framework's default loader may not know.
      bundle.classLoader = UserDetailsFragmentArgs::class.java.classLoader
      val __smetaUser : SmetaUser?
      if (bundle.containsKey("smetaUser")) {
        if (Parcelable::class.java.isAssignableFrom(SmetaUser::class.java) ||
            Serializable::class.java.isAssignableFrom(SmetaUser::class.java)) {
          // get returns the value in whichever form toBundle stored it, and the value is cast
          // straight to SmetaUser.
          __smetaUser = bundle.get("smetaUser") as SmetaUser?
        } else {
          throw UnsupportedOperationException(SmetaUser::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // This catches a key that is present but holds null, as distinct from the missing-key case
        // below.
        if (__smetaUser == null) {
          throw IllegalArgumentException("Argument \"smetaUser\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"smetaUser\" is missing and does not have an android:defaultValue")
      }
      return UserDetailsFragmentArgs(__smetaUser)
    }
  }
}
