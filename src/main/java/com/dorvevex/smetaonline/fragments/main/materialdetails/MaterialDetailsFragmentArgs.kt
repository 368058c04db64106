/*
 * Builds and reads back the two required navigation arguments, an Outlay and an OutlayWork, for
 * the material details screen. toBundle stores each value under the keys "outlay" and
 * "outlayWork", and fromBundle reads those same keys back, so the two methods must stay in step.
 * Each value is stored as Parcelable or Serializable, depending on which interface its class
 * implements when the code runs. fromBundle throws if either key is missing or holds null.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayWork

import java.io.Serializable

data class MaterialDetailsFragmentArgs(
  val outlay: Outlay,
  val outlayWork: OutlayWork
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a class that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
      result.putParcelable("outlay", this.outlay as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
      result.putSerializable("outlay", this.outlay as Serializable)
    } else {
      // Throwing here means no half-filled bundle is ever returned.
      throw UnsupportedOperationException(Outlay::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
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
    fun fromBundle(bundle: Bundle): MaterialDetailsFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal the app's own Parcelable classes.
      bundle.setClassLoader(MaterialDetailsFragmentArgs::class.java.classLoader)
      val __outlay : Outlay?
      if (bundle.containsKey("outlay")) {
        if (Parcelable::class.java.isAssignableFrom(Outlay::class.java) ||
            Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
          // The cast to a nullable type lets a stored null through, so the null check below can
          // report it with its own message.
          __outlay = bundle.get("outlay") as Outlay?
        } else {
          throw UnsupportedOperationException(Outlay::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__outlay == null) {
          throw IllegalArgumentException("Argument \"outlay\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing key and a key holding null are separate errors, so each one names its own
        // cause.
        throw IllegalArgumentException("Required argument \"outlay\" is missing and does not have an android:defaultValue")
      }
      val __outlayWork : OutlayWork?
      if (bundle.containsKey("outlayWork")) {
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java) ||
            Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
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
      // Both values were checked for null above, so they can be passed here as non-null.
      return MaterialDetailsFragmentArgs(__outlay, __outlayWork)
    }
  }
}
