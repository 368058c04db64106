/*
 * Carries the one required navigation argument of the outlay creation screen, outlayType, to and
 * from a Bundle under the key "outlayType". toBundle chooses putParcelable or putSerializable by
 * checking at runtime which of the two interfaces OutlayType implements. fromBundle reads the
 * value back with Bundle.get and casts it. Both directions throw UnsupportedOperationException if
 * OutlayType implements neither interface.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.create

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.OutlayType
import java.io.Serializable

data class CreateOutlayFragmentArgs(
    val outlayType: OutlayType
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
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
        fun fromBundle(bundle: Bundle): CreateOutlayFragmentArgs {
            // Points the Bundle at this class's loader so a Parcelable value can be unmarshalled
            // into the app's own class.
            bundle.classLoader = CreateOutlayFragmentArgs::class.java.classLoader
            val __outlayType : OutlayType?
            if (bundle.containsKey("outlayType")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java) ||
                        Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                    // One read serves both cases because Bundle.get returns the stored object
                    // whichever put method wrote it.
                    __outlayType = bundle.get("outlayType") as OutlayType?
                } else {
                    throw UnsupportedOperationException(OutlayType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected like a missing key, because the
                // outlayType property cannot hold null.
                if (__outlayType == null) {
                    throw IllegalArgumentException("Argument \"outlayType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlayType\" is missing and does not have an android:defaultValue")
            }
            return CreateOutlayFragmentArgs(__outlayType)
        }
    }
}
