/*
 * Moves the single required outlayWork argument between a navigation Bundle and the fragment.
 * toBundle stores it under the key "outlayWork", and fromBundle reads it back from that same key.
 * fromBundle throws when the key is missing, the value is null, or OutlayWork implements neither
 * Parcelable nor Serializable.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_cost

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.OutlayWork
import java.io.Serializable

data class WorkEditCostFragmentArgs(
  val outlayWork: OutlayWork
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a class that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java)) {
      result.putParcelable("outlayWork", this.outlayWork as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
      result.putSerializable("outlayWork", this.outlayWork as Serializable)
    } else {
      throw UnsupportedOperationException(OutlayWork::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): WorkEditCostFragmentArgs {
      // Lets the bundle unmarshal app classes stored in it with the app's class loader.
      bundle.setClassLoader(WorkEditCostFragmentArgs::class.java.classLoader)
      val __outlayWork : OutlayWork?
      if (bundle.containsKey("outlayWork")) {
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java) ||
            Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          // bundle.get returns the value in whichever form it was stored, so one cast covers both
          // branches.
          __outlayWork = bundle.get("outlayWork") as OutlayWork?
        } else {
          throw UnsupportedOperationException(OutlayWork::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__outlayWork == null) {
          throw IllegalArgumentException("Argument \"outlayWork\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"outlayWork\" is missing and does not have an android:defaultValue")
      }
      return WorkEditCostFragmentArgs(__outlayWork)
    }
  }
}
