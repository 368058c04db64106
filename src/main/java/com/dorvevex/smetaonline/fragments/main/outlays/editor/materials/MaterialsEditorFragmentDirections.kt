/*
 * Builds the navigation requests that the materials editor screen uses to open the material create
 * screen and the material cost screen. Each private data class implements NavDirections by pairing
 * a fixed action id with a Bundle of its arguments. The companion factories are the only way to
 * build them, and they return only the NavDirections interface. Arguments go in under string keys
 * that the destination must read with the same names, and for each type Parcelable is tried before
 * Serializable.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import java.io.Serializable

class MaterialsEditorFragmentDirections private constructor() {
    /**
     * Carries everything the create screen needs. outlayMaterial defaults to null, so this one
     * action serves both a new material and an existing one.
     */
    private data class ActionMaterialsEditorFragmentToMaterialCreateFragment(
        val outlayMaterial: OutlayMaterial? = null,
        val category: SimplePickItem,
        val workSection: WorkSection,
        val outlayWork: OutlayWork,
        val materialFormula: MaterialFormula
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_materialsEditorFragment_to_materialCreateFragment

        /**
         * Builds a new Bundle on every call, so callers never share or change an earlier result.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // The checks look at the declared class, not the runtime value, so each type always
            // takes the same branch. A null outlayMaterial still goes through put and is stored as
            // a null entry under its key. If OutlayMaterial were neither Parcelable nor
            // Serializable, nothing would be thrown here and the key would simply be absent,
            // unlike the four required arguments below.
            if (Parcelable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
                result.putParcelable("outlayMaterial", this.outlayMaterial as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
                result.putSerializable("outlayMaterial", this.outlayMaterial as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
                result.putParcelable("category", this.category as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
                result.putSerializable("category", this.category as Serializable)
            } else {
                // A required argument whose type supports neither form fails when the action is
                // used, with this exception, rather than being dropped.
                throw UnsupportedOperationException(
                    SimplePickItem::class.java.name +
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
            if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java)) {
                result.putParcelable("outlayWork", this.outlayWork as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
                result.putSerializable("outlayWork", this.outlayWork as Serializable)
            } else {
                throw UnsupportedOperationException(
                    OutlayWork::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            if (Parcelable::class.java.isAssignableFrom(MaterialFormula::class.java)) {
                result.putParcelable("materialFormula", this.materialFormula as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(MaterialFormula::class.java)) {
                result.putSerializable("materialFormula", this.materialFormula as Serializable)
            } else {
                throw UnsupportedOperationException(
                    MaterialFormula::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
    }

    /**
     * Holds one non-null argument. If its type supports neither form it throws, rather than being
     * skipped as in the create action.
     */
    private data class ActionMaterialsEditorFragmentToMaterialEditCostFragment(
        val outlayMaterial: OutlayMaterial
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_materialsEditorFragment_to_materialEditCostFragment

        @Suppress("UNCHECKED_CAST")
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
                result.putParcelable("outlayMaterial", this.outlayMaterial as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(OutlayMaterial::class.java)) {
                result.putSerializable("outlayMaterial", this.outlayMaterial as Serializable)
            } else {
                throw UnsupportedOperationException(
                    OutlayMaterial::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }
    }

    companion object {
        /**
         * Parameters follow the data class order. outlayMaterial has a default but comes first, so
         * callers who leave it out must pass the rest by name.
         */
        fun actionMaterialsEditorFragmentToMaterialCreateFragment(
            outlayMaterial: OutlayMaterial? = null,
            category: SimplePickItem,
            workSection: WorkSection,
            outlayWork: OutlayWork,
            materialFormula: MaterialFormula
        ): NavDirections = ActionMaterialsEditorFragmentToMaterialCreateFragment(
            outlayMaterial,
            category,
            workSection,
            outlayWork,
            materialFormula
        )

        /**
         * Wraps the material whose cost is to be changed. This action has no optional arguments.
         */
        fun actionMaterialsEditorFragmentToMaterialEditCostFragment(outlayMaterial: OutlayMaterial): NavDirections =
            ActionMaterialsEditorFragmentToMaterialEditCostFragment(outlayMaterial)
    }
}
