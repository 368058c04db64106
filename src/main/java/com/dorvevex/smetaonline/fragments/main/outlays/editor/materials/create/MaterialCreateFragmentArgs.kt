/*
 * Carries the five arguments of the material create and edit screen between a Bundle and a typed
 * value object. toBundle writes each argument under a key equal to its property name and picks
 * Parcelable or Serializable storage by checking the declared class at runtime. fromBundle reads
 * the same keys back and rebuilds the object. The two methods must agree on key names and types,
 * so renaming a property means changing the string keys in both. Only outlayMaterial is optional;
 * the other four must be present and non-null, or fromBundle throws.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.create

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import java.io.Serializable

/**
 * outlayMaterial defaults to null, and the presenter's onEditConfirm returns early when it gets
 * null; the other four properties have no default and are non-null.
 */
data class MaterialCreateFragmentArgs(
    val outlayMaterial: OutlayMaterial? = null,
    val category: SimplePickItem,
    val workSection: WorkSection,
    val outlayWork: OutlayWork,
    val materialFormula: MaterialFormula
) : NavArgs {
    /**
     * Builds a fresh Bundle on each call; any of the four required arguments whose declared class
     * implements neither Parcelable nor Serializable makes the whole call throw instead of
     * returning a partial Bundle.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested before Serializable, so a class that implements both is stored as
        // Parcelable. A null outlayMaterial is still written under its key, so fromBundle later
        // finds the key and reads null. There is no else branch here: if the type were neither,
        // the key would be left out and fromBundle would also yield null.
        if (Parcelable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
            result.putParcelable("outlayMaterial", this.outlayMaterial as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
            result.putSerializable("outlayMaterial", this.outlayMaterial as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
            // The cast cannot fail, because the isAssignableFrom check above has already shown
            // that the declared type implements Parcelable.
            result.putParcelable("category", this.category as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
            result.putSerializable("category", this.category as Serializable)
        } else {
            // Reached only when the declared class implements neither interface, so the failure is
            // decided by the class and not by the value passed in.
            throw UnsupportedOperationException(SimplePickItem::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(WorkSection::class.java)) {
            result.putParcelable("workSection", this.workSection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkSection::class.java)) {
            result.putSerializable("workSection", this.workSection as Serializable)
        } else {
            throw UnsupportedOperationException(WorkSection::class.java.name +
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
        if (Parcelable::class.java.isAssignableFrom(MaterialFormula::class.java)) {
            result.putParcelable("materialFormula", this.materialFormula as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MaterialFormula::class.java)) {
            result.putSerializable("materialFormula", this.materialFormula as Serializable)
        } else {
            throw UnsupportedOperationException(MaterialFormula::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        /**
         * Lets Java callers invoke fromBundle on the class itself rather than through the
         * Companion object.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MaterialCreateFragmentArgs {
            // Sets the class loader before any read so the Bundle can unparcel the app's own model
            // classes; without it, reading custom Parcelables can fail with
            // ClassNotFoundException.
            bundle.classLoader = MaterialCreateFragmentArgs::class.java.classLoader
            val __outlayMaterial : OutlayMaterial?
            if (bundle.containsKey("outlayMaterial")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayMaterial::class.java) ||
                        Serializable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
                    // bundle.get returns the stored object untyped, and the cast throws
                    // ClassCastException if a value of another type was put under this key.
                    __outlayMaterial = bundle.get("outlayMaterial") as OutlayMaterial?
                } else {
                    throw UnsupportedOperationException(OutlayMaterial::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key is allowed only for this argument, and it maps to the same null
                // that the constructor default gives.
                __outlayMaterial = null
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
                // containsKey is true even when null was stored, so a null value has to be
                // rejected separately from a missing key.
                if (__category == null) {
                    throw IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.")
                }
            } else {
                // Example: a Bundle holding all keys except category fails here, while one missing
                // only outlayMaterial builds args with outlayMaterial set to null.
                throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
            }
            val __workSection : WorkSection?
            if (bundle.containsKey("workSection")) {
                if (Parcelable::class.java.isAssignableFrom(WorkSection::class.java) ||
                        Serializable::class.java.isAssignableFrom(WorkSection::class.java)) {
                    __workSection = bundle.get("workSection") as WorkSection?
                } else {
                    throw UnsupportedOperationException(WorkSection::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__workSection == null) {
                    throw IllegalArgumentException("Argument \"workSection\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"workSection\" is missing and does not have an android:defaultValue")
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
            val __materialFormula : MaterialFormula?
            if (bundle.containsKey("materialFormula")) {
                if (Parcelable::class.java.isAssignableFrom(MaterialFormula::class.java) ||
                        Serializable::class.java.isAssignableFrom(MaterialFormula::class.java)) {
                    __materialFormula = bundle.get("materialFormula") as MaterialFormula?
                } else {
                    throw UnsupportedOperationException(MaterialFormula::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__materialFormula == null) {
                    throw IllegalArgumentException("Argument \"materialFormula\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"materialFormula\" is missing and does not have an android:defaultValue")
            }
            // Arguments follow the constructor's order: outlayMaterial first, then category,
            // workSection, outlayWork and materialFormula.
            return MaterialCreateFragmentArgs(__outlayMaterial, __category, __workSection,
                    __outlayWork, __materialFormula)
        }
    }
}
