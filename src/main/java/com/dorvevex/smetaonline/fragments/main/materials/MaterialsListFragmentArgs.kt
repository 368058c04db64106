/*
 * Navigation arguments for the materials screen, carrying an outlay and a work section to and from
 * a Bundle under the keys "outlay" and "workSection". toBundle decides at runtime how to store
 * each model: as Parcelable when its class implements it, otherwise as Serializable, and it throws
 * if neither applies. fromBundle reverses this and builds the pair. It throws
 * IllegalArgumentException when a key is absent or holds null, and UnsupportedOperationException
 * for an unsupported type. Both properties are non-null, so a successful fromBundle always yields
 * complete arguments.
 */
package com.dorvevex.smetaonline.fragments.main.materials

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.WorkSection

import java.io.Serializable

data class MaterialsListFragmentArgs(
    val outlay: Outlay,
    val workSection: WorkSection
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a model that implements both interfaces is always written
        // as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
            result.putParcelable("outlay", this.outlay as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
            result.putSerializable("outlay", this.outlay as Serializable)
        } else {
            throw UnsupportedOperationException(
                Outlay::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        if (Parcelable::class.java.isAssignableFrom(WorkSection::class.java)) {
            result.putParcelable("workSection", this.workSection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkSection::class.java)) {
            result.putSerializable("workSection", this.workSection as Serializable)
        } else {
            throw UnsupportedOperationException(
                WorkSection::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MaterialsListFragmentArgs {
            // The bundle is given this class's loader so that it can rebuild the app's own model
            // classes when it reads them back.
            bundle.classLoader = MaterialsListFragmentArgs::class.java.classLoader
            val __outlay : Outlay?
            if (bundle.containsKey("outlay")) {
                if (Parcelable::class.java.isAssignableFrom(Outlay::class.java) ||
                    Serializable::class.java.isAssignableFrom(Outlay::class.java)
                ) {
                    // The nullable cast lets a stored null through to the explicit check below. A
                    // value of another type under this key fails here with ClassCastException.
                    __outlay = bundle.get("outlay") as Outlay?
                    if (__outlay == null) {
                        throw IllegalArgumentException(
                            "Argument \"outlay\" is marked as non-null " +
                                    "but was passed a null value."
                        )
                    }
                } else {
                    throw UnsupportedOperationException(
                        Outlay::class.java.name +
                                " must implement Parcelable or Serializable " +
                                "or must be an Enum."
                    )
                }
            } else {
                // There is no default value, so the caller must always supply this key.
                throw IllegalArgumentException(
                    "Required argument \"outlay\" is missing and does " +
                            "not have an android:defaultValue"
                )
            }
            val __workSection : WorkSection?

            if (bundle.containsKey("workSection")) {
                if (Parcelable::class.java.isAssignableFrom(WorkSection::class.java) ||
                    Serializable::class.java.isAssignableFrom(WorkSection::class.java)) {

                    // As with the outlay, a stored null passes the cast and is rejected on the
                    // next check.
                    __workSection = bundle.get("workSection") as WorkSection?

                    if (__workSection == null) {
                        throw IllegalArgumentException(
                            "Argument \"workSection\" is marked as non-null " +
                                    "but was passed a null value."
                        )
                    }
                } else {
                    throw UnsupportedOperationException(
                        WorkSection::class.java.name +
                                " must implement Parcelable or Serializable " +
                                "or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"workSection\" is missing and does " +
                            "not have an android:defaultValue"
                )
            }
            // Both locals are smart-cast to non-null here, because every other path above throws.
            return MaterialsListFragmentArgs(
                __outlay, __workSection
            )
        }
    }
}
