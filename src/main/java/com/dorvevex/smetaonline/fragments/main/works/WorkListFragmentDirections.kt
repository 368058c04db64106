/*
 * Builds the navigation actions from the work list screen to the work details and material details
 * screens. The private constructor means the class cannot be instantiated, so callers use the two
 * companion factories. These return a NavDirections and keep the concrete action classes private.
 * Each action pairs its navigation id with a Bundle holding the outlay under "outlay" and the work
 * under "outlayWork". Each value is written as a Parcelable when its type allows and as a
 * Serializable otherwise.
 */
package com.dorvevex.smetaonline.fragments.main.works

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayWork

import java.io.Serializable

class WorkListFragmentDirections private constructor() {
    /**
     * As a data class, two actions built from equal outlay and work values compare equal. Its
     * Bundle is built anew on each getArguments call.
     */
    private data class ActionWorkListFragmentToWorkDetailsFragment(
        val outlay: Outlay,
        val outlayWork: OutlayWork
    ) : NavDirections {
        /**
         * This id must name an action in the navigation graph, because the navigation controller
         * uses it to find the destination.
         */
        override fun getActionId(): Int = R.id.action_workListFragment_to_workDetailsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // The branch depends only on the declared class, so the same one runs every time. The
            // key strings must match the argument names the destination reads.
            if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
                result.putParcelable("outlay", this.outlay as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                result.putSerializable("outlay", this.outlay as Serializable)
            } else {
                throw UnsupportedOperationException(Outlay::class.java.name +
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
            return result
        }
    }

    /**
     * This action has the same fields, keys and bundle layout as the work details action, and only
     * the action id differs. Both screens therefore receive identical arguments.
     */
    private data class ActionWorkListFragmentToMaterialDetailsFragment(
        val outlay: Outlay,
        val outlayWork: OutlayWork
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_workListFragment_to_materialDetailsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
                result.putParcelable("outlay", this.outlay as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                result.putSerializable("outlay", this.outlay as Serializable)
            } else {
                throw UnsupportedOperationException(Outlay::class.java.name +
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
            return result
        }
    }

    companion object {
        /**
         * The return type is NavDirections, so the private data class never leaks to callers. The
         * Bundle is only built when navigation calls getArguments.
         */
        fun actionWorkListFragmentToWorkDetailsFragment(outlay: Outlay, outlayWork: OutlayWork):
                NavDirections =
                ActionWorkListFragmentToWorkDetailsFragment(outlay, outlayWork)

        fun actionWorkListFragmentToMaterialDetailsFragment(outlay: Outlay, outlayWork: OutlayWork):
                NavDirections =
                ActionWorkListFragmentToMaterialDetailsFragment(outlay, outlayWork)
    }
}
