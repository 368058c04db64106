/*
 * Holds the two required navigation arguments, an Outlay and an OutlayType, and converts them to
 * and from a Bundle under the keys "outlay" and "outlayType". toBundle picks putParcelable or
 * putSerializable for each value by checking at runtime which interface its class implements.
 * fromBundle reads the same keys back and throws if a key is missing, its value is null or the
 * class implements neither interface, so both methods must keep the same key strings.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType

import java.io.Serializable

data class SaveOutlayFragmentArgs(
        val outlay: Outlay,
        val outlayType: OutlayType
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
            throw UnsupportedOperationException(Outlay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putParcelable("outlayType", this.outlayType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putSerializable("outlayType", this.outlayType as Serializable)
        } else {
            throw UnsupportedOperationException(OutlayType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): SaveOutlayFragmentArgs {
            // Parcelable values need a class loader that can see the app's classes when they are
            // read back, so it is set before any get call.
            bundle.classLoader = SaveOutlayFragmentArgs::class.java.classLoader
            val __outlay: Outlay?
            if (bundle.containsKey("outlay")) {
                if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)
                        || Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                    // bundle.get returns the value whichever way it was stored. The cast to a
                    // nullable type lets a stored null reach the check below instead of failing
                    // inside the cast.
                    __outlay = bundle.get("outlay") as Outlay?
                    if (__outlay == null) {
                        throw IllegalArgumentException("Argument \"outlay\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Outlay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // No default exists, so a Bundle without this key cannot produce arguments.
                throw IllegalArgumentException("Required argument \"outlay\" is missing and does not have an android:defaultValue")
            }

            val __outlayType: OutlayType?
            if (bundle.containsKey("outlayType")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)
                        || Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                    __outlayType = bundle.get("outlayType") as OutlayType?
                    if (__outlayType == null) {
                        throw IllegalArgumentException("Argument \"outlayType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(OutlayType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlayType\" is missing and does not have an android:defaultValue")
            }

            // Both locals are non-null here, because every other branch above throws.
            return SaveOutlayFragmentArgs(__outlay, __outlayType)
        }
    }
}
