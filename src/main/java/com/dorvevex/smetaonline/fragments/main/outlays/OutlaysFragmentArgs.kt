/*
 * Converts the single required navigation argument outlayType to and from a Bundle under the key
 * "outlayType". toBundle stores it as Parcelable if OutlayType implements Parcelable, otherwise as
 * Serializable, and throws if it implements neither. fromBundle reads it back and throws
 * IllegalArgumentException if the key is missing or its value is null, so every constructed
 * instance holds a non-null type.
 */
package com.dorvevex.smetaonline.fragments.main.outlays

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.OutlayType

import java.io.Serializable

data class OutlaysFragmentArgs(
    val outlayType: OutlayType
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both is stored as Parcelable.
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
        fun fromBundle(bundle: Bundle): OutlaysFragmentArgs {
            // Uses this class's class loader so the bundle can rebuild the app's own OutlayType
            // class when unmarshalling.
            bundle.classLoader = OutlaysFragmentArgs::class.java.classLoader
            val __outlayType : OutlayType?
            if (bundle.containsKey("outlayType")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java) ||
                        Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                    __outlayType = bundle.get("outlayType") as OutlayType?
                } else {
                    throw UnsupportedOperationException(OutlayType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Covers a key that is present but holds null.
                if (__outlayType == null) {
                    throw IllegalArgumentException("Argument \"outlayType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlayType\" is missing and does not have an android:defaultValue")
            }
            return OutlaysFragmentArgs(__outlayType)
        }
    }
}
