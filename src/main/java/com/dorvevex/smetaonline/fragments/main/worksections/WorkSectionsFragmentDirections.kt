/*
 * Builds the navigation action that leads from the work-sections screen to the work-list screen.
 * Callers obtain it only through the companion factory, which returns it as plain NavDirections.
 * Its action id selects the route, and getArguments packs outlayType, outlay and workSection into
 * a fresh Bundle on each call. The keys for the first two match those read by
 * WorkSectionsFragmentArgs.
 */
package com.dorvevex.smetaonline.fragments.main.worksections

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.WorkSection
import java.io.Serializable

class WorkSectionsFragmentDirections private constructor() {
    /**
     * As a data class, two actions built from equal values compare equal.
     */
    private data class ActionWorkSectionsFragmentToWorkListFragment(
        val outlayType: OutlayType,
        val outlay: Outlay,
        val workSection: WorkSection
    ) : NavDirections {
        /**
         * Resolved from the generated resource ids, so it must match an action defined in the
         * navigation graph.
         */
        override fun getActionId(): Int = R.id.action_workSectionsFragment_to_workListFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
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
            // workSection is the one value that WorkSectionsFragmentArgs does not carry; it is
            // written under its own key here.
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
    }

    companion object {
        /**
         * The return type hides the private action class, so callers see only the action id and
         * the arguments.
         */
        fun actionWorkSectionsFragmentToWorkListFragment(
            outlayType: OutlayType,
            outlay: Outlay,
            workSection: WorkSection
        ): NavDirections = ActionWorkSectionsFragmentToWorkListFragment(outlayType, outlay, workSection)
    }
}
