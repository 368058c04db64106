/*
 * Holds the three arguments the work list screen needs: an outlay type, an outlay and a work
 * section. It moves them to and from a Bundle under the keys "outlayType", "outlay" and
 * "workSection". toBundle writes each value as a Parcelable when its class implements Parcelable,
 * and otherwise as a Serializable. fromBundle reads the same keys in the same fixed order and
 * rebuilds the data class. Both directions throw rather than return a partial object, so
 * fromBundle accepts any bundle made by toBundle.
 */
package com.dorvevex.smetaonline.fragments.main.works

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.WorkSection

import java.io.Serializable

data class WorkListFragmentArgs(
    val outlayType: OutlayType,
    val outlay: Outlay,
    val workSection: WorkSection
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the declared class, not the runtime value, so the same branch runs on
        // every call for a given type. Parcelable wins when a type implements both interfaces.
        if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putParcelable("outlayType", this.outlayType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
            result.putSerializable("outlayType", this.outlayType as Serializable)
        } else {
            // Java enums are Serializable, so an enum type takes the putSerializable branch above
            // and never reaches this throw.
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
        if (Parcelable::class.java.isAssignableFrom(WorkSection::class.java)) {
            result.putParcelable("workSection", this.workSection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkSection::class.java)) {
            result.putSerializable("workSection", this.workSection as Serializable)
        } else {
            throw UnsupportedOperationException(WorkSection::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @SuppressWarnings("unchecked")
    companion object {
        @JvmStatic
        @Suppress("CAST_NEVER_SUCCEEDS")
        fun fromBundle(bundle: Bundle): WorkListFragmentArgs {
            // The class loader is set before any read so the bundle can rebuild this app's model
            // classes when it unparcels them. Without it the default loader may fail to find those
            // classes.
            bundle.classLoader = WorkListFragmentArgs::class.java.classLoader
            val __outlayType : OutlayType
            // A missing key and a key holding null both raise IllegalArgumentException, each with
            // its own message. outlayType is checked first, so a bundle lacking all three keys
            // reports outlayType.
            if (bundle.containsKey("outlayType")) {
                if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java) ||
                        Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                    // The cast throws ClassCastException if the key holds a value of another type.
                    // The elvis operator throws only for a stored null.
                    __outlayType = bundle.get("outlayType") as OutlayType? ?:
                            throw IllegalArgumentException("Argument \"outlayType\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(OutlayType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlayType\" is" +
                        " missing and does not have an android:defaultValue")
            }
            val __outlay : Outlay
            if (bundle.containsKey("outlay")) {
                if (Parcelable::class.java.isAssignableFrom(Outlay::class.java) ||
                        Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                    __outlay = bundle.get("outlay") as Outlay? ?:
                            throw IllegalArgumentException("Argument \"outlay\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(Outlay::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlay\" is missing and" +
                        " does not have an android:defaultValue")
            }
            val __workSection : WorkSection
            if (bundle.containsKey("workSection")) {
                if (Parcelable::class.java.isAssignableFrom(WorkSection::class.java) ||
                        Serializable::class.java.isAssignableFrom(WorkSection::class.java)) {
                    __workSection = bundle.get("workSection") as WorkSection? ?:
                            throw IllegalArgumentException("Argument \"workSection\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(WorkSection::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"workSection\" is missing and" +
                        " does not have an android:defaultValue")
            }
            // This line is reached only when all three values were found and none of them is null.
            return WorkListFragmentArgs(__outlayType, __outlay, __workSection)
        }
    }
}
