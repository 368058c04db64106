/*
 * Builds the navigation requests that leave the works editor for three screens: create or edit a
 * work, edit a work's cost, and edit a work's related works. Callers use only the companion
 * factories. Each factory returns a private data class that implements NavDirections and pairs a
 * fixed action id with a Bundle built from its fields. Each argument is stored under its property
 * name, as a Parcelable if its type implements Parcelable, otherwise as a Serializable.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import java.io.Serializable

/**
 * Navigation actions from the works editor; each factory returns a NavDirections whose arguments
 * bundle is built on every call of getArguments.
 */
class WorksEditorFragmentDirections private constructor() {
  /**
   * Every argument is optional, so the screen can open with no work at all, as createWorkClick
   * does, or with one to edit; a null value is still written under its key.
   */
  private data class ActionWorksEditorFragmentToWorkCreateFragment(
    public val outlayWork: OutlayWork? = null,
    public val category: SimplePickItem? = null,
    public val workSection: WorkSection? = null
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_worksEditorFragment_to_workCreateFragment

    /**
     * Silences the cast warning, since the compiler cannot prove that the model types implement
     * these interfaces; only the branch whose isAssignableFrom check passes ever runs its cast.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The check looks at the declared class, not the value, so every call takes the same
        // branch; if OutlayWork implements neither interface, the "outlayWork" key is silently
        // left out.
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          result.putParcelable("outlayWork", this.outlayWork as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          result.putSerializable("outlayWork", this.outlayWork as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
          result.putParcelable("category", this.category as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
          result.putSerializable("category", this.category as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(WorkSection::class.java)) {
          result.putParcelable("workSection", this.workSection as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(WorkSection::class.java)) {
          result.putSerializable("workSection", this.workSection as Serializable?)
        }
        return result
      }
  }

  private data class ActionWorksEditorFragmentToWorkEditCostFragment(
    public val outlayWork: OutlayWork
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_worksEditorFragment_to_workEditCostFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          result.putParcelable("outlayWork", this.outlayWork as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          result.putSerializable("outlayWork", this.outlayWork as Serializable)
        } else {
          // Unlike the optional case above, a required argument whose type fits neither interface
          // makes getArguments throw instead of omitting the key.
          throw UnsupportedOperationException(OutlayWork::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Both arguments are required and are checked in order, so an unsupported OutlayWork type throws
   * before the category is looked at.
   */
  private data class ActionWorksEditorFragmentToEditRelatedWorkFragment(
    public val outlayWork: OutlayWork,
    public val category: SimplePickItem
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_worksEditorFragment_to_editRelatedWorkFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          result.putParcelable("outlayWork", this.outlayWork as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          result.putSerializable("outlayWork", this.outlayWork as Serializable)
        } else {
          throw UnsupportedOperationException(OutlayWork::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
          result.putParcelable("category", this.category as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SimplePickItem::class.java)) {
          result.putSerializable("category", this.category as Serializable)
        } else {
          throw UnsupportedOperationException(SimplePickItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    /**
     * The defaults let callers pass only what they have; calling with no arguments gives a bundle
     * of three null-valued keys, provided each type fits one of the interfaces.
     */
    public fun actionWorksEditorFragmentToWorkCreateFragment(
      outlayWork: OutlayWork? = null,
      category: SimplePickItem? = null,
      workSection: WorkSection? = null
    ): NavDirections = ActionWorksEditorFragmentToWorkCreateFragment(outlayWork, category,
        workSection)

    public fun actionWorksEditorFragmentToWorkEditCostFragment(outlayWork: OutlayWork): NavDirections
        = ActionWorksEditorFragmentToWorkEditCostFragment(outlayWork)

    public fun actionWorksEditorFragmentToEditRelatedWorkFragment(
      outlayWork: OutlayWork,
      category: SimplePickItem
    ): NavDirections = ActionWorksEditorFragmentToEditRelatedWorkFragment(outlayWork, category)
  }
}
