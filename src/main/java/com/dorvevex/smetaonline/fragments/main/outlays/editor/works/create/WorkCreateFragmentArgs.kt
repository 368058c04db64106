/*
 * Carries three optional screen arguments (an existing work, a category and a section) to and from
 * a Bundle for the navigation library. toBundle writes each value under its own key, and
 * fromBundle reads the same keys back, so the key strings in both places must match. Any argument
 * that is null or absent comes back as null, which the fragment treats as create mode or as no
 * preselection.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.create

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import java.io.Serializable

data class WorkCreateFragmentArgs(
  val outlayWork: OutlayWork? = null,
  val category: SimplePickItem? = null,
  val workSection: WorkSection? = null
) : NavArgs {
  /**
   * The branch taken checks each cast at run time, so the compiler warning about these casts is
   * suppressed.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The storage call is chosen from the model class itself. Parcelable is preferred,
    // Serializable is the fallback, and a type that is neither is left out of the Bundle entirely.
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

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WorkCreateFragmentArgs {
      // Without the class's own loader, the Bundle may fail to unmarshal the app's model classes.
      bundle.classLoader = WorkCreateFragmentArgs::class.java.classLoader
      val __outlayWork : OutlayWork?
      if (bundle.containsKey("outlayWork")) {
        if (Parcelable::class.java.isAssignableFrom(OutlayWork::class.java) ||
            Serializable::class.java.isAssignableFrom(OutlayWork::class.java)) {
          __outlayWork = bundle.get("outlayWork") as OutlayWork?
        } else {
          // This is thrown only when the key is present but the model class supports neither
          // Parcelable nor Serializable.
          throw UnsupportedOperationException(OutlayWork::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __outlayWork = null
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
      } else {
        __category = null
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
      } else {
        __workSection = null
      }
      // The argument order matches the constructor: work, category, section.
      return WorkCreateFragmentArgs(__outlayWork, __category, __workSection)
    }
  }
}
