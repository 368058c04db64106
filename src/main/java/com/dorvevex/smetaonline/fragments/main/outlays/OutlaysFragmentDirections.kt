/*
 * Builds the navigation actions that leave the outlays screen. Each private data class pairs a
 * fixed action ID with the arguments it carries. Its getArguments packs every argument into a new
 * Bundle under a fixed key. It uses putParcelable when the model class implements Parcelable,
 * putSerializable when it implements only Serializable, and otherwise throws. Callers reach these
 * classes only through the companion factories. Destinations that need no arguments use
 * ActionOnlyNavDirections. Because the classes are data classes, two directions with equal
 * arguments compare equal.
 */
package com.dorvevex.smetaonline.fragments.main.outlays

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated; it only holds the companion
 * factories.
 */
class OutlaysFragmentDirections private constructor() {

    /**
     * Carries both models, stored under the keys "outlayType" and "outlay", which the receiving
     * screen must read back under the same names.
     */
    private data class ActionOutlaysFragmentToWorkSectionsFragment(val outlayType: OutlayType,val outlay: Outlay) : NavDirections {
        override fun getArguments(): Bundle {
                    val result = Bundle()
            // The check is made on the declared class, not the runtime object, so the branch is
            // fixed per type and Parcelable wins if a class implements both. For example, a plain
            // Kotlin enum OutlayType is Serializable but not Parcelable, so it takes the second
            // branch.
            if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
                result.putParcelable("outlayType", this.outlayType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                result.putSerializable("outlayType", this.outlayType as Serializable)
            } else {
                // This is thrown only when getArguments runs, so the factory call succeeds and the
                // failure surfaces at navigation time.
                throw UnsupportedOperationException(OutlayType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The same choice is made for Outlay; if this throws, the Bundle already holding
            // outlayType is discarded.
            if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
                result.putParcelable("outlay", this.outlay as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
                result.putSerializable("outlay", this.outlay as Serializable)
            } else {
                throw UnsupportedOperationException(Outlay::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        /**
         * The action ID is looked up among the actions available from the current destination when
         * navigating.
         */
        override fun getActionId(): Int = R.id.action_outlaysFragment_to_workSectionsFragment
    }

    /**
     * Carries only the outlay type, since creating an outlay starts with no existing Outlay.
     */
    private data class ActionOutlaysFragmentToCreateOutlayFragment(val outlayType: OutlayType) : NavDirections {
        override fun getArguments(): Bundle {
                    val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
                result.putParcelable("outlayType", this.outlayType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
                result.putSerializable("outlayType", this.outlayType as Serializable)
            } else {
                throw UnsupportedOperationException(OutlayType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        override fun getActionId(): Int = R.id.action_outlaysFragment_to_createOutlayFragment
    }

    /**
     * The keys are the same as for the work-sections action, only written in the opposite order;
     * readers fetch by key, so the order has no effect.
     */
    private data class ActionOutlaysFragmentToEditOutlayFragment(val outlay: Outlay,val outlayType: OutlayType) : NavDirections {
        override fun getArguments(): Bundle {
                    val result = Bundle()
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

        override fun getActionId(): Int = R.id.action_outlaysFragment_to_editOutlayFragment
    }

    /**
     * Uses the same argument pair and keys as the edit action, but a different action ID.
     */
    private data class ActionOutlaysFragmentToOutlayDetailsFragment(val outlay: Outlay,val outlayType: OutlayType) : NavDirections {
        override fun getArguments(): Bundle {
                    val result = Bundle()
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

        override fun getActionId(): Int = R.id.action_outlaysFragment_to_outlayDetailsFragment
    }

    /**
     * The factories return the NavDirections interface, so callers never name the private classes
     * and cannot build mismatched ID/argument pairs.
     */
    companion object {
        fun actionOutlaysFragmentToWorkSectionsFragment(outlayType: OutlayType,outlay: Outlay): NavDirections = ActionOutlaysFragmentToWorkSectionsFragment(
                    outlayType,outlay)

        fun actionOutlaysFragmentToCreateOutlayFragment(outlayType: OutlayType): NavDirections = ActionOutlaysFragmentToCreateOutlayFragment(
                    outlayType)

        fun actionOutlaysFragmentToEditOutlayFragment(outlay: Outlay,outlayType: OutlayType): NavDirections = ActionOutlaysFragmentToEditOutlayFragment(
                    outlay,outlayType)

        fun actionOutlaysFragmentToOutlayDetailsFragment(outlay: Outlay,outlayType: OutlayType): NavDirections = ActionOutlaysFragmentToOutlayDetailsFragment(
                    outlay,outlayType)

        /**
         * No arguments are needed here, so ActionOnlyNavDirections supplies an empty Bundle with
         * this ID; the four factories below work the same way.
         */
        fun actionOutlaysFragmentToCategoriesEditorFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_outlaysFragment_to_categoriesEditorFragment)

        fun actionOutlaysFragmentToRegionsEditorFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_outlaysFragment_to_regionsEditorFragment)

        fun actionOutlaysFragmentToSectionsEditorFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_outlaysFragment_to_sectionsEditorFragment)

        fun actionOutlaysFragmentToWorksEditorFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_outlaysFragment_to_worksEditorFragment)

        fun actionOutlaysFragmentToMaterialsEditorFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_outlaysFragment_to_materialsEditorFragment)
    }
}
