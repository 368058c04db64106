/*
 * Holds the two required navigation arguments of the related-works editor and converts them to and
 * from a Bundle under the keys "outlayWork" and "category". toBundle checks at runtime which
 * interface each model class implements and stores the value with putParcelable or
 * putSerializable. fromBundle reads the same keys back and throws IllegalArgumentException if
 * either key is missing or holds null. Both directions must use the same key strings, or reading
 * fails.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_related_work

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem

import java.io.Serializable

/**
 * Both properties are non-null, and fromBundle enforces this when reading.
 */
data class EditRelatedWorkFragmentArgs(

  val outlayWork: OutlayWork,

  val category: SimplePickItem
) : NavArgs {
  /**
   * Each cast below runs only after the isAssignableFrom check next to it has passed.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a class that implements both interfaces is stored as
    // parcelable.
    if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java)) {
      result.putParcelable("outlayWork", this.outlayWork as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
      result.putSerializable("outlayWork", this.outlayWork as Serializable)
    } else {
      // Thrown when the model class implements neither interface, so no bundle can be built.
      throw UnsupportedOperationException(OutlayWork::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
      result.putParcelable("category", this.category as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
      result.putSerializable("category", this.category as Serializable)
    } else {
      throw UnsupportedOperationException(SimplePickItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun fromBundle(bundle: Bundle): EditRelatedWorkFragmentArgs {
      // Sets the class loader so that the app's own model classes can be restored from the bundle.
      bundle.setClassLoader(EditRelatedWorkFragmentArgs::class.java.classLoader)
      val __outlayWork : OutlayWork?
      if (bundle.containsKey("outlayWork")) {
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java) ||
            Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          // bundle.get returns either kind of stored value, and the nullable cast lets a stored
          // null reach the explicit check below.
          __outlayWork = bundle.get("outlayWork") as OutlayWork?
        } else {
          throw UnsupportedOperationException(OutlayWork::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected as well as a missing key.
        if (__outlayWork == null) {
          throw IllegalArgumentException("Argument \"outlayWork\" is marked as non-null but was passed a null value.")
        }
      } else {
        // No default exists, so a bundle without this key cannot produce the arguments.
        throw IllegalArgumentException("Required argument \"outlayWork\" is missing and does not have an android:defaultValue")
      }
      val __category : SimplePickItem?
      if (bundle.containsKey("category")) {
        if (Parcelable::class.java.isAssignableFrom(SimplePickItem::class.java) ||
            Serializable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
          __category = bundle.get("category") as SimplePickItem?
        } else {
          throw UnsupportedOperationException(SimplePickItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__category == null) {
          throw IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
      }
      // Reached only when both values are present and non-null.
      return EditRelatedWorkFragmentArgs(__outlayWork, __category)
    }
  }
}
