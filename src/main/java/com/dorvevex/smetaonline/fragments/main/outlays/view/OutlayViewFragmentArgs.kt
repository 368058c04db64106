/*
 * Carries an outlay and its outlay type between navigation destinations by packing them into a
 * Bundle and reading them back. toBundle writes each value under the keys "outlay" and
 * "outlayType", and fromBundle reads the same keys, so the two must stay in step. Whether a value
 * is stored as Parcelable or Serializable is chosen from the interfaces the model class
 * implements, checked at run time. fromBundle throws if either key is absent or holds null, so a
 * caller always gets two non-null values or an exception.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import java.io.Serializable

/*
 * These are arguments which is needed to show this view
 */
data class OutlayViewFragmentArgs(
    val outlay: Outlay,
    val outlayType: OutlayType
) : NavArgs {
    /**
     * The casts below only run after isAssignableFrom has confirmed the class implements the
     * target interface.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both interfaces is stored with
        // putParcelable.
        if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
            result.putParcelable("outlay", this.outlay as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
            result.putSerializable("outlay", this.outlay as Serializable)
        } else {
            // The check is on the class rather than on the instance, so every call fails the same
            // way if the model implements neither interface.
            throw UnsupportedOperationException(Outlay::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putParcelable("outlayType", this.outlayType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putSerializable("outlayType", this.outlayType as Serializable)
        } else {
            throw UnsupportedOperationException(OutlayType::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OutlayViewFragmentArgs {
            // Without the class loader set, unparcelling app model classes from the bundle can
            // fail.
            bundle.classLoader = OutlayViewFragmentArgs::class.java.classLoader
            val __outlay : Outlay?
            if (bundle.containsKey("outlay")) {
                if (Parcelable::class.java.isAssignableFrom(Outlay::class.java) ||
                    Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                    // bundle.get returns the value whether it was stored by putParcelable or
                    // putSerializable, and the nullable cast lets a stored null reach the explicit
                    // check below instead of failing here.
                    __outlay = bundle.get("outlay") as Outlay?
                } else {
                    throw UnsupportedOperationException(Outlay::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is reported separately from a key that is
                // missing.
                if (__outlay == null) {
                    throw IllegalArgumentException("Argument \"outlay\" is marked as non-null but " +
                        "was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlay\" is missing and does " +
                    "not have an android:defaultValue")
            }
            val __outlayType : OutlayType?
            if (bundle.containsKey("outlayType")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java) ||
                    Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                    __outlayType = bundle.get("outlayType") as OutlayType?
                } else {
                    throw UnsupportedOperationException(OutlayType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__outlayType == null) {
                    throw IllegalArgumentException("Argument \"outlayType\" is marked as non-null " +
                        "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlayType\" is missing and " +
                    "does not have an android:defaultValue")
            }
            // Both locals are smart-cast to non-null here, because every null or missing path
            // above has already thrown.
            return OutlayViewFragmentArgs(__outlay, __outlayType)
        }
    }
}
