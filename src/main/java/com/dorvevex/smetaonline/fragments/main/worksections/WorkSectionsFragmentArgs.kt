/*
 * Converts the two required navigation arguments, an OutlayType and an Outlay, between a Bundle
 * and a typed object. toBundle writes each value under its own key, and fromBundle reads the same
 * keys back to rebuild the object. Both directions must agree on the keys "outlayType" and
 * "outlay", so renaming a key on one side alone makes fromBundle report the argument as missing.
 */
package com.dorvevex.smetaonline.fragments.main.worksections

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import java.io.Serializable

data class WorkSectionsFragmentArgs(
    val outlayType: OutlayType,
    val outlay: Outlay
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a type implementing both is stored as
        // Parcelable. A type implementing neither makes the call throw rather than return a partly
        // filled bundle.
        if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putParcelable("outlayType", this.outlayType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putSerializable("outlayType", this.outlayType as Serializable)
        } else {
            throw UnsupportedOperationException(OutlayType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
            result.putParcelable("outlay", this.outlay as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
            result.putSerializable("outlay", this.outlay as Serializable)
        } else {
            throw UnsupportedOperationException(Outlay::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WorkSectionsFragmentArgs {
            // Setting the class loader lets the bundle unmarshal the app's own model classes when
            // get is called below.
            bundle.classLoader = WorkSectionsFragmentArgs::class.java.classLoader
            val __outlayType : OutlayType?
            if (bundle.containsKey("outlayType")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java) ||
                    Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                    // bundle.get returns the value whichever put method stored it, so one cast
                    // covers both branches used in toBundle.
                    __outlayType = bundle.get("outlayType") as OutlayType?
                } else {
                    throw UnsupportedOperationException(OutlayType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A missing key and a stored null both end in IllegalArgumentException, so
                // fromBundle never returns an object with either field absent.
                if (__outlayType == null) {
                    throw IllegalArgumentException("Argument \"outlayType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlayType\" is missing and does not have an android:defaultValue")
            }
            // The same read, type check and null check are repeated for the second key; the first
            // key is fully checked before this one is read.
            val __outlay : Outlay?
            if (bundle.containsKey("outlay")) {
                if (Parcelable::class.java.isAssignableFrom(Outlay::class.java) ||
                    Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                    __outlay = bundle.get("outlay") as Outlay?
                } else {
                    throw UnsupportedOperationException(Outlay::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__outlay == null) {
                    throw IllegalArgumentException("Argument \"outlay\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlay\" is missing and does not have an android:defaultValue")
            }
            // Reached only when both values were found and non-null, so the nullable locals are
            // smart-cast to the non-null constructor parameters.
            return WorkSectionsFragmentArgs(__outlayType, __outlay)
        }
    }
}
