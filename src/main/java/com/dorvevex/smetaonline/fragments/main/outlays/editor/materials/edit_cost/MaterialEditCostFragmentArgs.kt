/*
 * Carries this screen's single required navigation argument, an OutlayMaterial, to and from a
 * Bundle under the key "outlayMaterial". The storage form is chosen at runtime by checking the
 * material's class, trying Parcelable first and then Serializable. fromBundle throws
 * IllegalArgumentException when the key is absent or holds null. Both methods throw
 * UnsupportedOperationException when the type is neither Parcelable nor Serializable.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.edit_cost

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.OutlayMaterial

import java.io.Serializable

data class MaterialEditCostFragmentArgs(
    val outlayMaterial: OutlayMaterial
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both is always stored as a
        // parcelable.
        if (Parcelable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
            result.putParcelable("outlayMaterial", this.outlayMaterial as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
            result.putSerializable("outlayMaterial", this.outlayMaterial as Serializable)
        } else {
            throw UnsupportedOperationException(OutlayMaterial::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MaterialEditCostFragmentArgs {
            // The class loader must be set before reading, so the material's class can be resolved
            // when the bundle unmarshals it.
            bundle.classLoader = MaterialEditCostFragmentArgs::class.java.classLoader
            val __outlayMaterial : OutlayMaterial?
            if (bundle.containsKey("outlayMaterial")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayMaterial::class.java) ||
                        Serializable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
                    // get returns whichever form was stored, so one cast covers both the
                    // parcelable and the serializable case.
                    __outlayMaterial = bundle.get("outlayMaterial") as OutlayMaterial?
                } else {
                    throw UnsupportedOperationException(OutlayMaterial::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key.
                if (__outlayMaterial == null) {
                    throw IllegalArgumentException("Argument \"outlayMaterial\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlayMaterial\" is missing and does not have an android:defaultValue")
            }
            return MaterialEditCostFragmentArgs(__outlayMaterial)
        }
    }
}
