/*
 * Carries two required navigation arguments, an Outlay and an OutlayWork, to and from a Bundle
 * under the keys "outlay" and "outlayWork". toBundle writes each value as Parcelable when its
 * class implements Parcelable, otherwise as Serializable, and throws UnsupportedOperationException
 * when it implements neither. fromBundle reads the same keys back and rebuilds the data class.
 * Both sides use the same keys, so a bundle made by toBundle passes fromBundle's presence and null
 * checks.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayWork

import java.io.Serializable

import kotlin.jvm.JvmStatic

data class WorkDetailsFragmentArgs(val outlay:Outlay, val outlayWork:OutlayWork
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val __outResult = Bundle()
        // Parcelable is tested first, so a class that implements both interfaces is stored as
        // Parcelable. The test is on the declared class, not on the runtime object.
        if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
            __outResult.putParcelable("outlay", this.outlay as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
            __outResult.putSerializable("outlay", this.outlay as Serializable)
        } else {
            throw UnsupportedOperationException(Outlay::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java)) {
            __outResult.putParcelable("outlayWork", this.outlayWork as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
            __outResult.putSerializable("outlayWork", this.outlayWork as Serializable)
        } else {
            throw UnsupportedOperationException(OutlayWork::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __outResult
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WorkDetailsFragmentArgs {
            // Lets the bundle find the app's Outlay and OutlayWork classes when it unparcels them.
            bundle.setClassLoader(WorkDetailsFragmentArgs::class.java.classLoader)
            val __outlay : Outlay?
            if (bundle.containsKey("outlay")) {
                if (Parcelable::class.java.isAssignableFrom(Outlay::class.java) ||
                        Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                    // The cast throws ClassCastException if the key holds a value of another type.
                    __outlay = bundle.get("outlay") as Outlay?
                } else {
                    throw UnsupportedOperationException(Outlay::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but maps to null is rejected like a missing key, with a
                // different message.
                if (__outlay == null) {
                    throw IllegalArgumentException("Argument \"outlay\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outlay\" is missing and does not have an android:defaultValue")
            }
            // The same steps repeat for outlayWork.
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
            // Execution reaches this line only when both values were found and are non-null; every
            // other case has already thrown.
            return WorkDetailsFragmentArgs(__outlay, __outlayWork)
        }
    }
}
